/*
 * Runs the shared editor tests against FaceGradientActivity and adds two of its own. In one, the
 * face view starts on face.jpg, and then an animal, the blur and transparency bars, four modes, a
 * frame and a filter each change the picture in that order. The other checks that the face view
 * stays inside its parent on a landscape screen.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.main;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.SeekBar;

import com.lordano.photoeditor.animal.facechangeredit.R;
import com.lordano.photoeditor.animal.facechangeredit.activity.BaseEditActivity;
import com.lordano.photoeditor.animal.facechangeredit.view.FaceGradientView;

import org.aurona.lib.file.ImageFileLoader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class FaceGradientActivityTest extends FaceEditorTestBase {

    @Override
    Class<? extends BaseEditActivity> screen() {
        return FaceGradientActivity.class;
    }

    @Override
    int animalItem() {
        return R.id.ly_face_bottom_face;
    }

    @Test
    public void showsTheFaceAndAnimalSlidersModesFrameAndFilterChangeIt() throws Exception {
        // pictureBitmap is read straight from the FaceGradientView and must equal the file that
        // open wrote.
        assertTrue(((FaceGradientView) face).pictureBitmap.sameAs(ImageFileLoader.loadBitmap("face.jpg")));
        Bitmap last = shot();
        activity.findViewById(R.id.ly_face_bottom_face).performClick();
        pick(R.id.animal_bar, 2);
        last = changed(last);

        activity.findViewById(R.id.ly_face_bottom_edit).performClick();
        // the bars open at the picture's half 50 and blur 30: their left ends change it
        ((SeekBar) activity.findViewById(R.id.blur_bar)).setProgress(0);
        last = changed(last);
        ((SeekBar) activity.findViewById(R.id.trans_bar)).setProgress(0);
        last = changed(last);
        ((SeekBar) activity.findViewById(R.id.trans_bar)).setProgress(20);
        last = changed(last);
        for (int mode : new int[]{R.id.img_h2av, R.id.img_a2hh, R.id.img_a2hv, R.id.img_h2ah}) {
            last = changed(last, mode);
        }

        activity.findViewById(R.id.ly_face_bottom_frame).performClick();
        pick(R.id.frame_bar, 0);
        last = changed(last);
        activity.findViewById(R.id.ly_face_bottom_filter).performClick();
        // filtered waits for the picture to change, unlike changed.
        filtered(last, 1);
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void thePictureStaysOnALandscapeScreen() {
        // On a 640x360 dp landscape screen, the face view's bottom must not pass its parent's
        // height.
        assertTrue(face.getBottom() <= ((View) face.getParent()).getHeight());
    }
}
