package com.lanrevan.dabdoob.network

import okhttp3.Interceptor

/** The interceptor every request of the app's client goes through first. */
abstract class BaseInterceptor : Interceptor
