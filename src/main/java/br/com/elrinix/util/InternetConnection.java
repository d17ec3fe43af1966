package br.com.elrinix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network it can use right now.
 */
public class InternetConnection {

    public InternetConnection() {
    }

    /**
     * True only when the active network exists and is connected. A missing ConnectivityManager
     * counts as no connection.
     */
    @SuppressWarnings("deprecation")
    public boolean hasConnectionAvailable(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();
    }
}
