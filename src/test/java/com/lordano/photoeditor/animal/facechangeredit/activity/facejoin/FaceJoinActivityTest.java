/*
 * Runs FaceJoinActivity on a generated photo, red on the left and green on the right, with a
 * StandInServer proxy for downloads. It checks the supply and join modes, the terms step before
 * sharing, the Instagram share and the exits on missing extras. start writes the photo and builds
 * the intent from key-value extras, and open builds the activity visible and idles once. share
 * clicks share and waits for the send to Instagram. Results are checked by reading pixels from
 * FaceJoinView.getResult at positions tied to the view's size.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.facejoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.lordano.photoeditor.animal.facechangeredit.R;
import com.lordano.photoeditor.animal.facechangeredit.activity.facejoin.FaceJoinActivity.JoinMode;
import com.lordano.photoeditor.animal.facechangeredit.view.FaceJoinView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FaceJoinActivityTest {

    private StandInServer server;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = StandInServer.start();
        server.useAsHttpProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Up to 500 tries of 10 ms real sleep, about five seconds; idle() runs tasks already due
     * without advancing the clock.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Registers Instagram's package with the shadow package manager; until it is there, sharing
     * shows a warning toast and starts nothing.
     */
    private static void installInstagram() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.instagram.android";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** A photo red on its left half and green on its right, as the caller hands it over. */
    private static Intent start(String... extras) throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        new Canvas(photo).drawRect(100, 0, 200, 200, green);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceJoinActivity.class)
                .putExtra("uri", Uri.fromFile(file).toString());
        // Extras come as key, value pairs, so start("scene", "kissme") puts scene=kissme; an odd
        // count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    private static ActivityController<FaceJoinActivity> open(Intent intent) throws Exception {
        // visible() attaches the window so the join view gets laid out, and the tests read its
        // width and height.
        ActivityController<FaceJoinActivity> controller = Robolectric.buildActivity(FaceJoinActivity.class, intent).setup().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Shares, then waits for the intent handed to Instagram. */
    private static Intent share(FaceJoinActivity activity) throws Exception {
        activity.findViewById(R.id.layout_share).performClick();
        // Polls with peek so that the intent stays queued for getNextStartedActivity below.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.instagram.android", sent.getPackage());
        return sent;
    }

    @Test
    public void supplyModeShowsTheSceneMaskAndSharesOnlyOnceTheTermsAreAccepted() throws Exception {
        installInstagram();
        ActivityController<FaceJoinActivity> controller = open(start("property", "supply", "scene", "kissme"));
        FaceJoinActivity activity = controller.get();
        FaceJoinView view = activity.findViewById(R.id.size);
        // Waits until red reaches 255 at x=2, which means the photo's red left half is in the
        // result.
        waitFor(() -> Color.red(view.getResult(JoinMode.supply).getPixel(2, view.getHeight() / 2)) == 255);
        Bitmap shown = view.getResult(JoinMode.supply);
        assertEquals(Color.rgb(236, 64, 122), shown.getPixel(shown.getWidth() - 2, shown.getHeight() / 2)); // the kiss mask
        CheckBox terms = activity.findViewById(R.id.checkexp);
        // Supply mode shows the terms box; while it is unticked, sharing asks first instead of
        // sending.
        assertTrue(terms.isShown());

        activity.findViewById(R.id.layout_share).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Agreeing opens FaceJoinExpActivity rather than sharing.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent exp = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaceJoinExpActivity.class.getName(), exp.getComponent().getClassName());
        FaceJoinExpActivity expActivity = Robolectric.buildActivity(FaceJoinExpActivity.class, exp).setup().get();
        expActivity.findViewById(R.id.exp_accept_layout).performClick();
        assertTrue(expActivity.isFinishing());

        // The box reads checked after the screen resumes, so the acceptance given in the other
        // activity is picked up on resume.
        controller.pause().resume();
        assertTrue(terms.isChecked());
        // With the terms accepted the send goes out, its hashtags built around the kissme scene.
        assertEquals("#instaface2 #facejoin4likes #kissme #followme", share(activity).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void joinModeDownloadsTheResourceEditsAndSharesWithTheUserId() throws Exception {
        // Join mode also needs userid and resid; resid names the picture fetched through the
        // proxy.
        FaceJoinActivity activity = open(start("property", "join", "scene", "kissme", "userid", "alice", "resid", "join1")).get();
        FaceJoinView view = activity.findViewById(R.id.size);
        int w = view.getWidth(), h = view.getHeight();
        // the online picture lands on the right; the photo's left half shows on the left
        waitFor(() -> view.getResult(JoinMode.join).getPixel(w - w / 10, h / 2) == Color.rgb(255, 152, 0));
        // The download is kept under files/resources, named by resid.
        assertTrue(new File(activity.getFilesDir(), "resources/join1").exists());
        assertEquals(Color.RED, view.getResult(JoinMode.supply).getPixel(2, h / 2));

        ViewGroup edits = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.ImageLayout)).getChildAt(0);
        // Mirroring moves the photo's green right half to the left edge.
        edits.getChildAt(4).performClick(); // edit_eversion: mirror left-right
        assertEquals(Color.GREEN, view.getResult(JoinMode.supply).getPixel(2, h / 2));

        activity.findViewById(R.id.layout_share).performClick();
        // Without Instagram installed, sharing stops at a toast and nothing is started.
        assertEquals(activity.getString(R.string.warning_no_installed_instagram), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());

        installInstagram();
        Intent sent = share(activity);
        // The join text ends with @ and the userid extra.
        assertEquals("#instaface2 #facejoin2like #thanks #for #kiss @alice", sent.getStringExtra(Intent.EXTRA_TEXT));
        Uri saved = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The send carries a file path to the saved PNG, which is decoded here to check that the
        // mirror edit survived saving.
        assertTrue(saved.getPath().endsWith(".png"));
        Bitmap result = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(Color.GREEN, result.getPixel(1, h / 2));
        // At x=1 the saved image is green at mid-height, so a green channel under 160 near the
        // bottom shows the strip was drawn over it.
        assertTrue(Color.green(result.getPixel(1, h - 2)) < 160); // the user id strip darkens the bottom
    }

    @Test
    public void missingExtrasCloseTheScreen() throws Exception {
        // Each intent lacks one requirement: no property, join mode without resid, or a null uri.
        Intent noMode = start("scene", "kissme");
        Intent noResource = start("property", "join", "scene", "kissme", "userid", "alice");
        Intent noPhoto = start("property", "supply", "scene", "kissme").putExtra("uri", (String) null);
        for (Intent intent : new Intent[]{noMode, noResource, noPhoto}) {
            ActivityController<FaceJoinActivity> controller = open(intent);
            assertTrue(controller.get().isFinishing());
            controller.pause().stop().destroy();
        }
        // Only the latest toast is checked, the one from the null-uri run, which comes last.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.warning_no_image), ShadowToast.getTextOfLatestToast());
    }
}
