/*
 * Stand-in for Google Mobile Ads' InterstitialAd: with no ad server, a load reports
 * onAdFailedToLoad to the listener set when the answer comes, and the ad is never loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // No ad server is here: the load fails with NO_FILL, answered later on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        });
    }

    /**
     * The SDK's turns true after onAdLoaded; here it stays false.
     */
    public boolean isLoaded() {
        return false;
    }

    /**
     * Shows nothing, as no ad is loaded.
     */
    public void show() {
    }
}
