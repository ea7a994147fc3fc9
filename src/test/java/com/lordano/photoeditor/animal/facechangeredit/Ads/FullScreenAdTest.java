/*
 * Runs the three full-screen ad screens against ad data read from a JSON file keyed by the app's
 * package. A StandInServer answers HTTP through a proxy, so the icon and banner downloads
 * complete. The first test walks the screens in turn from adIndex 0, checking texts, images, the
 * result code passed through the intent, and what closing or tapping opens. The second test checks
 * how a description without a period is laid out, and that showing a screen advances
 * AdManager.adIndex.
 */
package com.lordano.photoeditor.animal.facechangeredit.Ads;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lordano.photoeditor.animal.facechangeredit.Ads.activity.FullScreenAdBasic;
import com.lordano.photoeditor.animal.facechangeredit.Ads.activity.FullScreenAdGradient;
import com.lordano.photoeditor.animal.facechangeredit.Ads.activity.FullScreenAdRoundRect;
import com.lordano.photoeditor.animal.facechangeredit.Ads.c.AdCache;
import com.lordano.photoeditor.animal.facechangeredit.Ads.manager.AdManager;
import com.lordano.photoeditor.animal.facechangeredit.Ads.rest.a.AdsResponse;
import com.lordano.photoeditor.animal.facechangeredit.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAdTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Started and used as the HTTP proxy before any screen runs, so image loads go through it.
        server = StandInServer.start();
        server.useAsHttpProxy();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The file name is the application's package name with .json appended.
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/data/ads.example/appServices/ads", pkg + ".json")), UTF_8);
        // The static cache is filled directly, so the screens read these ads without any request
        // for the list.
        AdCache.adDetails = new Gson().fromJson(json, AdsResponse.class).getAdsDetails();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void screensShowAdsInTurnAndReturnTheCallersCode() throws Exception {
        // Statics outlive tests, so the rotation is set to its first ad here.
        AdManager.adIndex = 0;
        List<Class<? extends Activity>> screens = Arrays.asList(FullScreenAdBasic.class, FullScreenAdGradient.class, FullScreenAdRoundRect.class);
        for (int i = 0; i < 3; i++) {
            AdsResponse.AdDetail ad = AdCache.adDetails.get(i);
            // Screen i is given result code 100 + i and must hand the same code back when it
            // finishes.
            Activity screen = Robolectric.buildActivity(screens.get(i), new Intent().putExtra("resultCode", 100 + i)).setup().get();
            assertEquals(ad.getAppName(), text(screen, R.id.txtAppName));
            assertEquals(ad.getAppRating(), text(screen, R.id.txtRating));
            assertEquals(ad.getAppInstalls(), text(screen, R.id.txtInstalls));
            if (i == 0) {
                // These are the first ad's description split over two lines; the second keeps its
                // leading space.
                assertEquals("Dress up your pet with stickers", text(screen, R.id.txtDescription1));
                assertEquals(" Share the cutest shots", text(screen, R.id.txtDescription2));
            }
            ImageView icon = screen.findViewById(R.id.imgAppIcon);
            ImageView banner = screen.findViewById(R.id.imgAppBanner);
            // Polls up to 250 times. Each round sleeps 20 ms of real time for background downloads
            // and advances the main looper 20 ms so posted results are applied, about 5 s in all.
            for (int t = 0; t < 250 && (icon.getDrawable() == null || banner.getDrawable() == null); t++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            assertNotNull(icon.getDrawable());
            assertNotNull(banner.getDrawable());

            // The first screen is closed, the others are tapped.
            screen.findViewById(i == 0 ? R.id.btnClose : R.id.imgAppBanner).performClick();
            // Closing and tapping both finish the screen with the caller's code.
            assertTrue(screen.isFinishing());
            assertEquals(100 + i, shadowOf(screen).getResultCode());
            Intent opened = shadowOf(screen).getNextStartedActivity();
            if (i == 0) {
                // Closing starts nothing.
                assertNull(opened);
            } else {
                assertEquals(Intent.ACTION_VIEW, opened.getAction());
                // Tapping opens the store page for the ad's link, the same URI openLink builds for
                // a package name.
                assertEquals("market://details?id=" + ad.getAppLink(), opened.getDataString());
            }
        }
        // Three screens from index 0 leave the rotation back at 0.
        assertEquals(0, AdManager.adIndex);
    }

    @Test
    public void descriptionWithoutPeriodShowsOnTheFirstLineAlone() {
        // With the rotation at 1, FullScreenAdBasic shows the ad at index 1.
        AdManager.adIndex = 1;
        Activity screen = Robolectric.buildActivity(FullScreenAdBasic.class).setup().get();
        assertEquals("Turn any selfie into a cartoon in one tap", text(screen, R.id.txtDescription1));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtDescription1).getVisibility());
        // With no second line the second text view is GONE, not just empty.
        assertEquals(View.GONE, screen.findViewById(R.id.txtDescription2).getVisibility());
        // Showing one screen advances the rotation by one.
        assertEquals(2, AdManager.adIndex);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
