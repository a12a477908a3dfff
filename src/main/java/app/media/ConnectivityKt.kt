/*
 * Reports whether the active network carries cellular, Wi-Fi or Ethernet traffic. On API 29 (Q)
 * and up it reads the NetworkCapabilities transports, and below that it reads the type of the
 * older NetworkInfo.
 */
package app.media

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

fun ConnectivityManager.isNetworkConnected(): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val connectivity = activeNetwork
        if (connectivity != null) {
            val capabilities =
                getNetworkCapabilities(connectivity)
            if (capabilities != null) {
                return (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
            }
        }
        // Reached when there is no active network or its capabilities are null, for example in
        // airplane mode.
        false
    } else {
        val networkInfo = activeNetworkInfo
        if (networkInfo != null) {
            // Any other transport type, such as Bluetooth or VPN, gives false here.
            return !(networkInfo.type != ConnectivityManager.TYPE_WIFI &&
                    networkInfo.type != ConnectivityManager.TYPE_MOBILE &&
                    networkInfo.type != ConnectivityManager.TYPE_ETHERNET)
        }
        false
    }
}
