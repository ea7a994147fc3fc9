/*
 * Stand-in for the Facebook Audience Network SDK's banner AdView: an empty view whose load reports
 * onError to its listener, as no ad server is here.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private AdListener listener;

    /**
     * Takes no AdSize and ignores the placement id, where the SDK's banner needs both.
     */
    public AdView(Context context, String placementId) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // No ad server is here: the load fails with NO_FILL, answered later on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onError(this, AdError.NO_FILL);
        });
    }
}
