/*
 * Drives CameraActivity in CUSTOM mode through the capture and crop steps. The test plays the
 * device camera by writing a JPEG to the URI in EXTRA_OUTPUT and returning RESULT_OK.
 * CameraActivity then starts the crop screen; the test builds CropFaceActivity from that intent,
 * waits for its loading dialog to close, taps accept, and passes the crop's result back. The
 * camera screen must then finish with RESULT_OK, leaving a 720-pixel-wide customface.jpg in the
 * photo's colour.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.lordano.photoeditor.animal.facechangeredit.R;

import org.aurona.lib.file.ImageFileLoader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Test
    public void customModePhotoGoesThroughTheCropAndComesBackAsCustomFace() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granted in advance, so no permission request interrupts the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("mode", "CUSTOM");
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, start).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // the device camera writes its picture where it was asked to
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(30, 160, 90));
        try (OutputStream out = activity.getContentResolver().openOutputStream(
                (Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // Delivers the capture result as if the camera app had returned.
        shadow.receiveResult(capture, Activity.RESULT_OK, null);

        Intent cropIntent = shadow.getNextStartedActivityForResult().intent;
        CropFaceActivity crop = Robolectric.buildActivity(CropFaceActivity.class, cropIntent).setup().get();
        // The newest dialog is the one the crop screen shows while the photo loads. The loop polls
        // for up to about 5 s until it is dismissed.
        Dialog loading = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 500 && loading.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        crop.findViewById(R.id.layout_accept).performClick();
        assertTrue(crop.isFinishing());
        ShadowActivity cropShadow = shadowOf(crop);
        // The crop's own result code and intent become the result of the crop request.
        shadow.receiveResult(cropIntent, cropShadow.getResultCode(), cropShadow.getResultIntent());

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Bitmap face = ImageFileLoader.loadBitmap("customface.jpg");
        assertNotNull(face);
        assertEquals(720, face.getWidth());
        int c = face.getPixel(360, 360);
        // The centre pixel must match the uniform green within 8 per channel, allowing for JPEG
        // loss.
        assertTrue(Math.abs(Color.green(c) - 160) < 8 && Math.abs(Color.red(c) - 30) < 8);
    }
}
