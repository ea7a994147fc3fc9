/*
 * Drives the home screen under Robolectric with a StandInServer used as the HTTP proxy. It checks
 * that each feature tile opens the picker dialog, and that a gallery pick or a camera capture
 * reaches the right editor with its uri and mode. On its house-ad turns, the full-screen ad gate
 * sits in between. setUp builds the activity, waits for the ad list, then fixes the two AdManager
 * rotation counters so every test starts the gate from the same turn. tap must be used for every
 * tile because it moves the looper clock past the click limiter, and assertCapture checks the
 * capture target that both camera paths share.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.lordano.photoeditor.animal.facechangeredit.Ads.activity.FullScreenAdBasic;
import com.lordano.photoeditor.animal.facechangeredit.Ads.activity.FullScreenAdGradient;
import com.lordano.photoeditor.animal.facechangeredit.Ads.c.AdCache;
import com.lordano.photoeditor.animal.facechangeredit.Ads.manager.AdManager;
import com.lordano.photoeditor.animal.facechangeredit.R;
import com.lordano.photoeditor.animal.facechangeredit.activity.main.FaceOffActivity;
import com.lordano.photoeditor.animal.facechangeredit.widget.PermissionDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * The three permissions granted together when the test simulates the system grant; the same
     * array is passed back to onRequestPermissionsResult.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private StandInServer server;
    private HomeActivity home;
    private ShadowActivity shadow;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        server.useAsHttpProxy();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Cleared before the activity is built, so the wait below ends only once this run's fetch
        // has filled it.
        AdCache.adDetails = null;
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadow = shadowOf(home);
        // The ad list from the server stand-in gives the house ads their details.
        for (int i = 0; i < 250 && AdCache.adDetails == null; i++) {
            // Polls up to 250 times at 20 ms, about five seconds of real time, idling the main
            // looper each turn so the fetch result posted back to it gets delivered.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Set after the wait, so anything startup did to the counters is overwritten; the turn
        // sequence traced in the gallery test depends on these starting values.
        AdManager.adRotationIndex = 0;
        AdManager.fullScreenIndex = 1;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachTileOpensThePickerAndAGalleryPickGoesThroughTheAdGateToItsEditor() throws Exception {
        // A real 60×80 JPEG on mounted external storage, so the picked Uri points at a file that
        // exists.
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        String uri = Uri.fromFile(photo).toString();
        int[] tiles = {R.id.layout_faceoff, R.id.layout_face, R.id.layout_splitface, R.id.layout_faceblend, R.id.layout_facepart};
        // Parallel to tiles: face-off sends no mode extra, hence null, while each other tile
        // expects its own mode string.
        String[] modes = {null, "FACE_GRADIENT", "FACE_SPLIT", "FACE_BLEND", "FACE_MASK"};
        Class<?>[] houseAds = {FullScreenAdBasic.class, FullScreenAdGradient.class};
        for (int i = 0; i < tiles.length; i++) {
            tap(tiles[i], R.id.permission_gallery);
            Intent pick = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // Answers the picker as if the photo was chosen, then idles so the result handling and
            // any gate work posted to the main looper run.
            shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadow.getNextStartedActivity();
            // The ad gate turns AdMob, house ad, StartApp: the stand-ins fail, the house ad shows.
            if (i % 3 == 1) {
                // Trace from adRotationIndex 0: i=0 AdMob, i=1 house ad, i=2 StartApp, i=3 AdMob,
                // i=4 house ad, so tiles 1 and 4 see a house ad, houseAds[1/3] = Basic and then
                // houseAds[4/3] = Gradient.
                assertEquals(houseAds[i / 3].getName(), next.getComponent().getClassName());
                // Returns the result code carried by the ad's own launch intent, after which the
                // home screen starts the editor.
                shadow.receiveResult(next, next.getIntExtra("resultCode", 0), null);
                next = shadow.getNextStartedActivity();
            }
            // Face-off goes straight to FaceOffActivity; every other tile goes through
            // CropFaceActivity first.
            assertEquals((i == 0 ? FaceOffActivity.class : CropFaceActivity.class).getName(), next.getComponent().getClassName());
            // The editor gets the string form of the picked file Uri, the same value as uri above.
            assertEquals(uri, next.getStringExtra("uri"));
            assertEquals(modes[i], next.getStringExtra("mode"));
        }
    }

    @Test
    public void cameraIsRefusedWithoutPermissionsElseCapturesOrOpensTheCameraScreen() {
        // Without granted permissions, the camera choice shows the denied toast and starts the
        // system permission request, and nothing more.
        tap(R.id.layout_faceoff, R.id.permission_camera);
        assertEquals(home.getString(R.string.permission_denied_message), ShadowToast.getTextOfLatestToast());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());

        // Granted from the system's request: the face-off capture goes on.
        shadowOf(home.getApplication()).grantPermissions(PERMISSIONS);
        // Calls the result callback directly; each 0 equals PackageManager.PERMISSION_GRANTED, and
        // the pending face-off capture resumes without another tap.
        home.onRequestPermissionsResult(5, PERMISSIONS, new int[]{0, 0, 0});
        assertCapture(shadow.getNextStartedActivity());

        tap(R.id.layout_faceoff, R.id.permission_camera);
        Intent capture = shadow.getNextStartedActivity();
        assertCapture(capture);
        // A RESULT_OK with no data is enough, since the editor receives the capture file path
        // rather than anything from the returned intent.
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        Intent faceOff = shadow.getNextStartedActivity();
        assertEquals(FaceOffActivity.class.getName(), faceOff.getComponent().getClassName());
        assertTrue(faceOff.getStringExtra("uri").endsWith("/.tmpb/capture.jpg"));

        // With no camera feature reported, split face still goes through the system capture
        // intent.
        shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
        tap(R.id.layout_splitface, R.id.permission_camera);
        capture = shadow.getNextStartedActivity();
        assertCapture(capture);
        // Back on the gate's first turn, where no house ad shows, so the crop screen follows the
        // capture directly.
        AdManager.adRotationIndex = 0;
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadow.getNextStartedActivity();
        assertEquals(CropFaceActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("FACE_SPLIT", crop.getStringExtra("mode"));
        assertTrue(crop.getStringExtra("uri").endsWith("/.tmpb/capture.jpg"));

        // With the feature restored, face part opens the in-app CameraActivity with its mode
        // instead of a capture intent.
        shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        tap(R.id.layout_facepart, R.id.permission_camera);
        Intent camera = shadow.getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("FACE_MASK", camera.getStringExtra("mode"));
    }

    /** Taps a tile (past the click limiter's interval) and then a choice of its picker dialog. */
    private void tap(int tile, int choice) {
        // Advances the main looper's clock by two seconds; without it, a second tap inside the
        // limiter's interval would open no dialog and the check below would fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.findViewById(tile).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // isShowing also rules out an earlier, already dismissed dialog still being the latest
        // one.
        assertTrue(dialog instanceof PermissionDialog && dialog.isShowing());
        dialog.findViewById(choice).performClick();
    }

    /**
     * Checks what both capture paths must produce: a content Uri ending in .tmpb/capture.jpg.
     */
    private static void assertCapture(Intent capture) {
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A file Uri handed to the camera app throws on Android 7 and newer.
        assertEquals("content", output.getScheme());
        assertTrue(output.toString().endsWith("/.tmpb/capture.jpg"));
    }
}
