@file:JvmName("UtilsKt")

package com.cynetor.vnwebsdk.util

// send (Collection<T>) object to function block as List<T> if all items are not null
fun <T, R> Collection<T>.whenAllNotNull(block: (List<T>) -> R) {
    // An empty collection passes, so block runs with an empty list.
    if (all { it != null }) {
        block(filterNotNull())
    }
}

// send object to function block if any item is not null
fun <T, R> Collection<T>.whenAnyNotNull(block: (List<T>) -> R) {
    // Nulls are dropped first; an empty collection never calls block.
    if (any { it != null }) {
        block(filterNotNull())
    }
}
