/*
 * Rejects each request while no connected network is active, then rebuilds it with the headers
 * GenerateHeaders returns for its body length before passing it on.
 */
package com.lanrevan.dabdoob.network

import android.net.ConnectivityManager
import com.lanrevan.dabdoob.network.model.body.deviceAuth.DeviceCapacityUtils
import com.lanrevan.dabdoob.network.model.body.deviceAuth.UUIDUtils
import com.lanrevan.dabdoob.network.repository.generator.GenerateHeaders
import okhttp3.Interceptor
import okhttp3.Response

/** Fails at once while the device is offline, and signs every request with the app's headers. */
class ConnectivityInterceptor(
    private val connectivityManager: ConnectivityManager,
    private val uuidUtils: UUIDUtils,
    private val deviceCapacityUtils: DeviceCapacityUtils,
) : BaseInterceptor() {

    override fun intercept(chain: Interceptor.Chain): Response {
        @Suppress("DEPRECATION")
        if (connectivityManager.activeNetworkInfo?.isConnected != true) {
            // As an IOException it passes through OkHttp, and BaseRepository.safeApiCall hands
            // this same exception to onError.
            throw NoConnectivityException()
        }
        val request = chain.request()
        val builder = request.newBuilder()
        // header() replaces any value of the same name; a request without a body passes null as
        // the length.
        GenerateHeaders.getHeaders(request.body?.contentLength()).forEach { builder.header(it.name, it.value) }
        return chain.proceed(builder.build())
    }
}
