/*
 * Runs the lambda and returns null if it throws any Throwable.
 */
package com.cynetor.vnwebsdk.extensions

inline fun <T> tryOptional(expression: () -> T?): T? {
    return try {
        expression()
    } catch (e: Throwable) {
        null
    }
}
