/*
 * Reports whether the device has an active network that is connected. It asks the connectivity
 * service for its active network info, and a missing service or no active network counts as not
 * connected.
 */
package com.raltazo.iweight.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state.
 */
public class Network {

    private Network() {
    }

    /** True when a network is connected (or connecting is done). */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
