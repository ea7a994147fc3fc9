/*
 * Pulls a picture location out of a result intent's extras.
 */
package org.aurona.lib.file;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/** Finds the picture Uri a picker or camera put in a result intent's extras. */
public class IntentUriResolver {

    /** The Uri (or file path) kept in the extras, EXTRA_STREAM first; null when there is none. */
    public static Uri getUri(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return null;
        }
        // EXTRA_STREAM is checked first, so it wins over any other Uri in the extras.
        Object stream = extras.get(Intent.EXTRA_STREAM);
        if (stream instanceof Uri) {
            return (Uri) stream;
        }
        // Otherwise takes the first Uri value in the bundle's key order, or the first string that
        // names an existing file, turned into a file Uri.
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof Uri) {
                return (Uri) value;
            }
            if (value instanceof String && new File((String) value).isFile()) {
                return Uri.fromFile(new File((String) value));
            }
        }
        return null;
    }
}
