package com.lanrevan.dabdoob.network

/**
 * The server answered 401: the session needs a login.
 */
class LoginRequiredException : Exception("Login required")
