package com.lanrevan.dabdoob.network

/**
 * A server error whose message (the envelope's meta.msg) is shown to the user; code is the
 * meta code, else the HTTP status.
 */
class ShowErrorException(message: String?, val code: Int) : Exception(message)
