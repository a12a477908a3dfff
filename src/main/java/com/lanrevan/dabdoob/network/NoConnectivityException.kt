package com.lanrevan.dabdoob.network

import com.lanrevan.dabdoob.network.model.base.InternetError
import java.io.IOException

/**
 * No network, or the server cannot be reached. An IOException, so OkHttp passes it through.
 */
class NoConnectivityException : IOException(InternetError.NoInternet.value)
