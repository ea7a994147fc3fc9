/*
 * Stand-in for the Facebook Audience Network SDK's NativeAd: its load reports onError to its
 * listener, as no ad server is here.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Ignores its constructor arguments and has none of the SDK's ad content getters.
 */
public class NativeAd implements Ad {
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // No ad server is here: the load fails with NO_FILL, answered later on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onError(this, AdError.NO_FILL);
        });
    }
}
