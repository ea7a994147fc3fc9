/*
 * Keeps static fields that any screen can read: the running instance, a hand-off bitmap and a few
 * flags. Everything except the instance is set from outside; onCreate sets the instance before the
 * ad manager starts.
 */
package com.lordano.photoeditor.animal.facechangeredit.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.ads.AdView;
import com.lordano.photoeditor.animal.facechangeredit.Ads.manager.AdManager;

/**
 * The application: gives the code its context anywhere, hands a picked bitmap from one screen to
 * the next, and on create starts the ads and the version check.
 */
public class InstaFaceApplication extends Application {
    private static InstaFaceApplication instance;
    private static Bitmap sharedBitmap;
    /**
     * A banner shared by the screens; null while there is none.
     */
    public static AdView bannerAd;
    /**
     * Lower the largest image size the editors load (FaceChangeUtils.getMaxImageSize).
     */
    public static boolean useSmallImageSize;
    public static boolean useMediumImageSize;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AdManager.init(this);
        AdManager.checkForUpdate(this);
    }

    public static InstaFaceApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        // Valid only once onCreate has run; before that, instance is null and this call throws.
        return instance.getApplicationContext();
    }

    /**
     * A picture with no uri of its own (a picker's "data" extra), kept for the next screen.
     */
    public static Bitmap getSharedBitmap() {
        return sharedBitmap;
    }

    /**
     * The field holds one bitmap at a time; setting a new one drops the reference to the old one
     * without recycling it.
     */
    public static void setSharedBitmap(Bitmap bitmap) {
        sharedBitmap = bitmap;
    }
}
