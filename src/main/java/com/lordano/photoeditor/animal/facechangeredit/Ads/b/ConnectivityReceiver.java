/*
 * Reports network connectivity in two ways: the broadcast callback pushes a
 * connected-or-connecting flag to whatever listener is held in the shared static field, and a
 * static query checks the active network on demand through the application context. The two use
 * different tests, so they can disagree while a connection is still being set up.
 */
package com.lordano.photoeditor.animal.facechangeredit.Ads.b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lordano.photoeditor.animal.facechangeredit.application.InstaFaceApplication;

public class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * Only one listener is held for the whole process, so assigning a new one replaces the old,
     * and it stays set until someone assigns null.
     */
    public static ConnectionListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService
                (Context.CONNECTIVITY_SERVICE);
        assert cm != null;
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A connection still being set up counts as connected here; if there is no active network,
        // the result is false.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        // With no listener registered, the result is dropped.
        if (listener != null)
            listener.onConnectionChanged(isConnected);
    }

    /**
     * Stricter than onReceive: the network must be both available and fully connected, and a
     * missing service or active network gives false.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) InstaFaceApplication.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            isConnected = activeNetwork != null &&
                    activeNetwork.isAvailable() &&
                    activeNetwork.isConnected();
            return isConnected;
        }
        return false;
    }

    public interface ConnectionListener {
        void onConnectionChanged(boolean isConnected);
    }
}
