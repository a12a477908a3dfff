/*
 * Reads connectivity on each call from the system ConnectivityManager, through the app-wide
 * context, and wraps the answer in an immutable NetworkState snapshot.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cb.AppContext;

/**
 * The device's current connectivity.
 */
public class NetworkMonitor {

    public static class NetworkState {
        private final boolean connected;

        NetworkState(boolean connected) {
            this.connected = connected;
        }

        public boolean isConnected() {
            return connected;
        }
    }

    public static NetworkState getNetworkState() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No manager and no active network both count as disconnected, so the result is never
        // null.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return new NetworkState(info != null && info.isConnected());
    }
}
