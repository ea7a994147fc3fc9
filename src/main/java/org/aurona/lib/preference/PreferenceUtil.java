/*
 * Reads and writes strings in private SharedPreferences files.
 */
package org.aurona.lib.preference;

import android.content.Context;

/** String values kept by section (a preferences file) and key. */
public class PreferenceUtil {

    /** The value kept under section and key, or null when there is none. */
    public static String getValue(Context context, String section, String key) {
        return context.getSharedPreferences(section, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void setValue(Context context, String section, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getValue right after sees the new value; a null value removes the key.
        context.getSharedPreferences(section, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
