/*
 * Stand-in for the Facebook Audience Network SDK's InterstitialAd: with no ad server, a load
 * reports onError to its listener and the ad is never loaded.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    /**
     * The context and placement id are ignored.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // No ad server is here: the load fails with NO_FILL, answered later on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onError(this, AdError.NO_FILL);
        });
    }

    /**
     * The SDK's turns true after onAdLoaded; here it stays false.
     */
    public boolean isAdLoaded() {
        return false;
    }

    /**
     * Shows nothing, as no ad is loaded; returns false like the SDK does then.
     */
    public boolean show() {
        return false;
    }
}
