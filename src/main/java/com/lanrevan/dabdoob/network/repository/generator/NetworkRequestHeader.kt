package com.lanrevan.dabdoob.network.repository.generator

/**
 * One HTTP header to add to a request.
 */
data class NetworkRequestHeader(val name: String, val value: String)
