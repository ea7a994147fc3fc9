/*
 * Stores a key, the application context and a cache folder path in static fields; setCacheDir and
 * load are independent and may come in any order.
 */
package org.aurona.lib.recommend;

import android.content.Context;

/** Keeps the app key and cache folder it is given; the app reads nothing from it, so it fetches nothing. */
public class RecButtonManager {
    private static String appKey;
    private static Context appContext;
    private static String cacheDir;

    public static void setCacheDir(String dir) {
        cacheDir = dir;
    }

    public static void load(String key, Context context) {
        appKey = key;
        // The application context is kept so that no activity stays referenced from a static
        // field.
        appContext = context.getApplicationContext();
    }
}
