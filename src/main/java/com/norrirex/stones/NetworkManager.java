/*
 * Checks connectivity through the system ConnectivityManager, and the orders page uses the answer
 * to choose between its loading and network error messages.
 */
package com.norrirex.stones;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkManager {
    /**
     * True when the device has a connected network.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network, so that case counts as
        // offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
