package com.lordano.photoeditor.animal.facechangeredit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Test
    public void customModeHandsTheCropResultBack() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("mode", "CUSTOM");
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, start).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        Intent capture = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadow.receiveResult(capture, Activity.RESULT_OK, null);

        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CropFaceActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("CUSTOM", crop.getStringExtra("mode"));
        assertTrue(crop.getStringExtra("uri").endsWith("/.tmpb/capture.jpg"));
        assertFalse(activity.isFinishing());

        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    }
}
