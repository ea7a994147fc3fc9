/*
 * Turns an ad's link string into an ACTION_VIEW launch. Web links go straight to a browser;
 * anything else is treated as a package name and opened in the store app, with the store's web
 * page as the fallback when no app handles market links. openAdLink is only a second name for
 * openLink.
 */
package com.lordano.photoeditor.animal.facechangeredit.Ads.c;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens what an ad or a promo points to: an http(s) link as given, anything else as the package
 * name of an app, on its store page.
 */
public class AdClickHandler {

    public static void openLink(Context context, String link) {
        if (link.startsWith("http://") || link.startsWith("https://")) {
            view(context, Uri.parse(link));
            return;
        }
        try {
            view(context, Uri.parse("market://details?id=" + link));
        } catch (ActivityNotFoundException e) {
            // No store app: the store's web page instead.
            view(context, Uri.parse("https://play.google.com/store/apps/details?id=" + link));
        }
    }

    /**
     * The link of a full-screen ad: the advertised app's package, or a URL.
     */
    public static void openAdLink(Context context, String link) {
        openLink(context, link);
    }

    private static void view(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Needed because the context may be the application context, which has no task to start an
        // activity in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
