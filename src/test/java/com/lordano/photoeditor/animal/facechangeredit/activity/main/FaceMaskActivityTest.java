/*
 * Runs the blend editor's jobs against FaceMaskActivity. editorJob receives the mask editor's own
 * controls, four mask styles tapped in turn. A portrait check also measures the face view.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.main;

import static com.lordano.photoeditor.animal.facechangeredit.activity.main.FaceBlendActivityTest.changes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.lordano.photoeditor.animal.facechangeredit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class FaceMaskActivityTest {

    @Test
    public void editsChangeThePictureAndShareOpensTheShareScreen() throws Exception {
        FaceMaskActivity a = FaceBlendActivityTest.open(FaceMaskActivity.class);
        View face = a.findViewById(R.id.size);
        FaceBlendActivityTest.editorJob(a, () -> {
            a.findViewById(R.id.ly_face_bottom_edit).performClick();
            // Each style tap must change the picture from the previous one, or changes fails after
            // its wait.
            for (int style : new int[]{R.id.mask_mode2, R.id.mask_mode3, R.id.mask_mode4, R.id.mask_mode1}) {
                changes(face, () -> a.findViewById(style).performClick());
            }
        });
    }

    @Test
    public void eraserBarSetsTheSizeAndItsBackStopsErasing() throws Exception {
        FaceBlendActivityTest.eraserJob(FaceBlendActivityTest.open(FaceMaskActivity.class));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theFaceViewIsASquareAndTheBannerShowsOnAPortraitScreen() throws Exception {
        FaceMaskActivity a = FaceBlendActivityTest.open(FaceMaskActivity.class);
        View face = a.findViewById(R.id.size);
        // 360 dp at xhdpi (2x) is 720 pixels, so a square face view as wide as the screen is 720
        // by 720.
        assertEquals(720, face.getWidth());
        assertEquals(720, face.getHeight());
        assertTrue(((ViewGroup) a.findViewById(R.id.adView)).getChildCount() > 0);
    }
}
