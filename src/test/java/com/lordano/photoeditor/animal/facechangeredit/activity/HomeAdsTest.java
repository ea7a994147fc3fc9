/*
 * Checks how the home screen gets its ad data through a StandInServer proxy. The fetched list is
 * kept in AdCache and saved to the file AdDataFile gives, and a failed or skipped request reads
 * that file back. The circle promo rotates its icons and links on a timer, and the update dialog
 * appears once per reset of its flag. setUp clears both AdCache fields and deletes the saved file
 * so each test starts with nothing cached. await polls in real time while advancing the looper
 * clock, since fetches finish off the main thread and promo turns are delayed posts.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lordano.photoeditor.animal.facechangeredit.Ads.c.AdCache;
import com.lordano.photoeditor.animal.facechangeredit.Ads.c.AdDataFile;
import com.lordano.photoeditor.animal.facechangeredit.Ads.manager.AdManager;
import com.lordano.photoeditor.animal.facechangeredit.Ads.rest.a.VersionResponse;
import com.lordano.photoeditor.animal.facechangeredit.R;
import com.startapp.android.publish.ads.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeAdsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private File homeAdData;

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.useAsHttpProxy();
        AdCache.adsResponse = null;
        AdCache.adDetails = null;
        homeAdData = AdDataFile.getDataFile(app);
        homeAdData.delete();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void adListIsFetchedKeptAndSavedElseReadBackAndTheBannerChainEndsInStartApp() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(() -> AdCache.adDetails != null);
        // Three entries in the served list.
        assertEquals(3, AdCache.adDetails.size());
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/data/ads.example/appServices/ads", app.getPackageName() + ".json")), UTF_8);
        // The saved copy must equal the served JSON byte for byte, so later reads parse the same
        // content.
        assertEquals(json, new String(Files.readAllBytes(homeAdData.toPath()), UTF_8));
        ViewGroup banner = home.findViewById(R.id.adView);
        // The last child of the ad container is the StartApp banner, the end of the banner chain.
        assertTrue(banner.getChildAt(banner.getChildCount() - 1) instanceof Banner);

        // The request fails (nothing listens on the proxy's port any more): HomeAdData is read.
        int port = server.getPort();
        server.stop();
        // Keeps requests routed to the closed port so that they fail rather than go out directly.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        AdCache.adsResponse = null;
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The fallback to the file after the failed request completes later, so the test waits for
        // it.
        await(() -> AdCache.adsResponse != null);
        // Two of the saved list's entries are circle ads.
        assertEquals(2, AdCache.adsResponse.getCircleAds().size());

        // Offline: no request, HomeAdData is read at once.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AdCache.adsResponse = null;
        Robolectric.buildActivity(HomeActivity.class).setup();
        // No await here: with no active network the file is read during setup itself, so the
        // response is set before setup returns.
        assertEquals(3, AdCache.adsResponse.getAdsDetails().size());
    }

    @Test
    public void circlePromoShowsEachIconForFourSecondsAndOpensItsLinkElseStaysHidden() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Three turns over two circle ads, where the third repeats the first, showing that the
        // rotation wraps.
        String[] icons = {"pet_sticker_camera", "zoo_mask_party", "pet_sticker_camera"};
        String[] links = {"market://details?id=com.example.petstickercamera", "https://example.com/zoomaskparty",
                "market://details?id=com.example.petstickercamera"};
        for (int i = 0; i < icons.length; i++) {
            Bitmap icon = BitmapFactory.decodeFile("stubs/server/data/promo.example/circle/" + icons[i] + ".png");
            ImageView promo = home.findViewById(R.id.promo_button_image);
            // Compares against the served PNG pixel for pixel, and waits because the icon is
            // loaded off the main thread.
            await(() -> promo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) promo.getDrawable()).getBitmap().sameAs(icon));
            assertEquals(View.VISIBLE, home.findViewById(R.id.rl_ads).getVisibility());
            // Each click starts a view intent for the link of the icon currently shown.
            home.findViewById(R.id.llPromo).performClick();
            assertEquals(links[i], shadowOf(home).getNextStartedActivity().getDataString());
            // Advances the clock by one four-second turn to reach the next icon.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        }

        // A refreshed list with fewer circle ads than the icon shown: the rotation starts over.
        AdCache.adsResponse.getCircleAds().remove(1);
        // After removing index 1 the list holds one circle ad; the next turn's index 1 is out of
        // range, so the rotation restarts at 0 and the click opens links[0].
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        home.findViewById(R.id.llPromo).performClick();
        assertEquals(links[0], shadowOf(home).getNextStartedActivity().getDataString());

        // No circle ads in the list read back offline: the promo area stays hidden.
        AdDataFile.writeToFile(homeAdData, "{\"adsDetails\": []}");
        AdCache.adsResponse = null;
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Nine seconds covers more than two four-second turns, so any promo that could show would
        // have shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNotEquals(View.VISIBLE, home.findViewById(R.id.rl_ads).getVisibility());
    }

    @Test
    public void updateDialogShowsOnceUpdateOpensTheStorePageAndNoThanksCloses() throws Exception {
        // Both statics are reset so the check runs again and its completion shows as newVersion
        // leaving 0.
        VersionResponse.updatePromptShown = false;
        AdManager.newVersion = 0;
        AdManager.checkForUpdate(app);
        await(() -> AdManager.newVersion != 0);

        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // A pause and resume must not show a second dialog, so the latest dialog is still the same
        // object.
        controller.pause().resume();
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The positive button opens the store page for this app's own package.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(controller.get()).getNextStartedActivity().getDataString());

        // Once shown, a new home screen asks no more.
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The same dialog is still the latest, so the new home screen created none while the flag
        // stays set from the first showing.
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());

        // Clearing the flag again makes the next home screen show a fresh dialog.
        VersionResponse.updatePromptShown = false;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The negative button dismisses without starting anything.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Up to 250 tries, each with 20 ms of real sleep plus 20 ms of looper clock, about five
     * seconds; the final assert fails the test if the condition never held.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }
}
