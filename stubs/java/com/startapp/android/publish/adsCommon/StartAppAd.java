/*
 * Stand-in for the StartApp SDK's interstitial StartAppAd: no ad server is here, so a load leaves
 * it not ready and showAd reports adNotDisplayed to its listener.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd extends Ad {
    public enum AdMode {
        AUTOMATIC
    }

    public StartAppAd(Context context) {
    }

    /**
     * The mode is ignored and no request starts.
     */
    public void loadAd(AdMode mode) {
    }

    /**
     * Returns whether the ad was shown: never, as none is ready. The listener hears
     * adNotDisplayed later on the main thread.
     */
    public boolean showAd(final AdDisplayListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.adNotDisplayed(this);
        });
        return false;
    }
}
