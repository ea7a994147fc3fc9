/*
 * Tests the face crop screen with helpers to build a test photo, write it as a PNG, ready storage,
 * wait for the background load, and accept. The first test runs all 13 edit-bar commands, checking
 * that each one changes the crop and that the last one restores it. Accept must then request
 * storage permission and only write face.jpg after it is granted; the file must be 720 px wide,
 * match the last crop, and be followed by FaceSplitActivity starting. The second test checks that
 * a photo handed over through InstaFaceApplication.setSharedBitmap is still loaded after the
 * screen stops and restarts.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import com.lordano.photoeditor.animal.facechangeredit.Ads.manager.AdManager;
import com.lordano.photoeditor.animal.facechangeredit.R;
import com.lordano.photoeditor.animal.facechangeredit.activity.main.FaceSplitActivity;
import com.lordano.photoeditor.animal.facechangeredit.application.InstaFaceApplication;
import com.lordano.photoeditor.animal.facechangeredit.view.FaceCropView;

import org.aurona.lib.file.ImageFileLoader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CropFaceActivityTest {

    /**
     * A photo whose colour changes along both axes, so any turn, flip, zoom or move shows; with a
     * colour, a photo of that colour alone.
     */
    public static Bitmap pattern(int color) {
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 300; x++) {
                // Example: pixel (150, 100) gets red 127, green 127 and blue 15000 % 256 = 152.
                // Any non-zero colour fills every pixel with that colour instead.
                b.setPixel(x, y, color != 0 ? color : 0xFF000000 | (x * 255 / 300) << 16 | (y * 255 / 200) << 8 | ((x * y) % 256));
            }
        }
        return b;
    }

    public static Uri photo(String name, int color) throws Exception {
        // The photo is written into the app's cache directory and addressed by a file URI.
        return Uri.fromFile(write(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), pattern(color)));
    }

    public static File write(File file, Bitmap b) throws Exception {
        // Creates missing folders so the first write into a fresh cache succeeds.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** As a device gives it: storage mounted and its permissions granted. */
    public static void storageReady() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Idles the main looper until the crop view holds the photo loaded in the background. */
    public static Bitmap loadedCrop(FaceCropView view) throws InterruptedException {
        // Up to 200 rounds of about 10 ms each; a null 60-pixel crop counts as not loaded yet.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Bitmap crop = view.getCroppedBitmap(60);
            if (crop != null) {
                return crop;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("photo not loaded");
    }

    /** Runs the crop screen as started by the intent and taps Accept. */
    public static CropFaceActivity accept(Intent start) throws InterruptedException {
        CropFaceActivity activity = Robolectric.buildActivity(CropFaceActivity.class, start).setup().get();
        loadedCrop((FaceCropView) activity.findViewById(R.id.facecrop));
        activity.findViewById(R.id.layout_accept).performClick();
        // Runs work that accept posted to the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void editBarMovesTurnsFlipsAndZoomsThenAcceptWritesFaceAndOpensTheEditor() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AdManager.adRotationIndex = 0; // statics outlive tests: the ad turn that goes straight on
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CropFaceActivity.class)
                .putExtra("uri", photo("pick.png", 0).toString()).putExtra("mode", "FACE_SPLIT");
        CropFaceActivity activity = Robolectric.buildActivity(CropFaceActivity.class, start).setup().get();
        FaceCropView crop = activity.findViewById(R.id.facecrop);
        Bitmap first = loadedCrop(crop);

        // The 13 commands, in the bar's order: each changes what the frame holds; reset goes back.
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.ImageLayout)).getChildAt(0);
        assertEquals(13, row.getChildCount());
        Bitmap last = first;
        // Each of the first 12 commands is compared with the 60-pixel crop from just before it.
        for (int i = 0; i < 12; i++) {
            row.getChildAt(i).performClick();
            Bitmap now = crop.getCroppedBitmap(60);
            assertFalse("command " + i, now.sameAs(last));
            last = now;
        }
        // The 13th command must bring back the crop from before any command.
        row.getChildAt(12).performClick();
        assertTrue(crop.getCroppedBitmap(60).sameAs(first));

        // Accept asks for storage first; once the user grants it, the crop is written.
        row.getChildAt(6).performClick();
        Bitmap zoomed = crop.getCroppedBitmap(720);
        activity.findViewById(R.id.layout_accept).performClick();
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Nothing is written while permission is still pending.
        assertNull(ImageFileLoader.loadBitmap("face.jpg"));
        storageReady();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Gives the save and the next screen's start 300 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Bitmap face = ImageFileLoader.loadBitmap("face.jpg");
        assertEquals(720, face.getWidth());
        // Red is compared at (100,100), (300,300), (500,500) and (700,700) within 6, allowing for
        // JPEG loss.
        for (int xy = 100; xy < 720; xy += 200) {
            assertEquals(Color.red(zoomed.getPixel(xy, xy)), Color.red(face.getPixel(xy, xy)), 6);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaceSplitActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aPhotoHandedOverAsABitmapIsBackWhenTheScreenStartsAgain() throws Exception {
        // No URI extra: the photo arrives only as the shared bitmap.
        InstaFaceApplication.setSharedBitmap(pattern(0));
        ActivityController<CropFaceActivity> screen = Robolectric.buildActivity(CropFaceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CropFaceActivity.class).putExtra("mode", "FACE_SPLIT")).setup();
        FaceCropView crop = screen.get().findViewById(R.id.facecrop);
        loadedCrop(crop);
        // A full pause, stop, restart and resume cycle; the second wait proves the photo is loaded
        // again.
        screen.pause().stop().restart().resume();
        loadedCrop(crop);
    }
}
