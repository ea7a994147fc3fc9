/*
 * Checks that PermissionDialog routes its camera and gallery buttons to the listener given at
 * construction, and that clearListener cuts the listener off. The dialog is shown on a bare
 * activity so its views exist, and each button is clicked once. A click after clearing adds
 * nothing, leaving exactly "camera gallery ".
 */
package com.lordano.photoeditor.animal.facechangeredit.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lordano.photoeditor.animal.facechangeredit.R;
import com.lordano.photoeditor.animal.facechangeredit.widget.PermissionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionDialogTest {

    @Test
    public void eachChoiceReachesItsListenerUntilCleared() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder calls = new StringBuilder();
        PermissionDialog dialog = new PermissionDialog(activity, new PermissionDialog.PermissionDialogListener() {
            @Override
            public void onCameraClicked() {
                calls.append("camera ");
            }

            @Override
            public void onGalleryClicked() {
                calls.append("gallery ");
            }
        });
        dialog.show();
        dialog.findViewById(R.id.permission_camera).performClick();
        dialog.findViewById(R.id.permission_gallery).performClick();
        // After this, clicks must neither reach the listener nor throw.
        dialog.clearListener();
        dialog.findViewById(R.id.permission_camera).performClick();
        assertEquals("camera gallery ", calls.toString());
    }
}
