/*
 * Sends one image to a named app through an ACTION_SEND intent.
 */
package org.aurona.lib.bitmap.output.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class ShareUtil {

    /** Sends the picture with a subject and text to the app of that package; false when it is not there. */
    public static boolean shareToApp(Activity activity, String packageName, String subject, String text, Uri imageUri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Setting the package sends the intent straight to that app, with no chooser.
        intent.setPackage(packageName);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Lets the receiving app read a content Uri that it could not otherwise open.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
