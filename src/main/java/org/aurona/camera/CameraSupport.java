/*
 * Asks the package manager whether the device reports any camera, whether front, back or external.
 */
package org.aurona.camera;

import android.content.Context;
import android.content.pm.PackageManager;

public class CameraSupport {

    /** True when the device has a camera the in-app camera screen can open. */
    public static boolean isSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
