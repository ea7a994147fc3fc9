/*
 * Stores a key and the application context in static fields.
 */
package org.aurona.lib.recommend;

import android.content.Context;

/** Keeps the app key it is loaded with; the app reads nothing from it, so it fetches nothing. */
public class RecAppManager {
    private static String appKey;
    private static Context appContext;

    public static void load(String key, Context context) {
        appKey = key;
        // Keeping the application context rather than the one passed in means this static field
        // holds no activity.
        appContext = context.getApplicationContext();
    }
}
