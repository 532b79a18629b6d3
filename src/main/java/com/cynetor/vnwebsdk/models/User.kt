package com.cynetor.vnwebsdk.models

import kotlinx.serialization.Serializable

/**
 * The signed-in user; as JSON it is the bearer token's payload.
 */
@Serializable
data class User(
    var id: String
)
