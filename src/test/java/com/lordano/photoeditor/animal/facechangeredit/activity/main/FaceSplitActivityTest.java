/*
 * Drives FaceSplitActivity through the shared editor test base. It first checks that the split
 * view holds the picture saved as face.jpg. It then walks the animal, split style, split count,
 * frame and filter menus, handing the last captured bitmap to each check so every step is compared
 * with the one before. screen and animalItem supply the base with the screen under test and the
 * animal menu item id.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.main;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.lordano.photoeditor.animal.facechangeredit.R;
import com.lordano.photoeditor.animal.facechangeredit.activity.BaseEditActivity;
import com.lordano.photoeditor.animal.facechangeredit.view.FaceSplitView;

import org.aurona.lib.file.ImageFileLoader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceSplitActivityTest extends FaceEditorTestBase {

    @Override
    Class<? extends BaseEditActivity> screen() {
        return FaceSplitActivity.class;
    }

    @Override
    int animalItem() {
        return R.id.ly_eyes_bottom_eyes;
    }

    @Test
    public void showsTheFaceAndAnimalStylesCountsFrameAndFilterChangeIt() throws Exception {
        assertTrue(((FaceSplitView) face).pictureBitmap.sameAs(ImageFileLoader.loadBitmap("face.jpg")));
        Bitmap last = shot();
        activity.findViewById(R.id.ly_eyes_bottom_eyes).performClick();
        pick(R.id.animal_bar, 2);
        // last is replaced with what changed returns, so the next step is compared against this
        // frame and not the first shot.
        last = changed(last);

        activity.findViewById(R.id.split_style_ll).performClick();
        for (int style : new int[]{R.id.style_horizontal, R.id.style_diagonal, R.id.style_vertical}) {
            // Each id differs from the one tapped before it, so every pass should give a new
            // picture to compare.
            last = changed(last, style);
        }
        activity.findViewById(R.id.ly_eyes_bottom_split).performClick();
        for (int count : new int[]{R.id.count_three, R.id.count_four, R.id.count_two}) {
            // Three, four, then two: each tap moves to a different count than the previous tap, so
            // each result is compared against a different split.
            last = changed(last, count);
        }

        activity.findViewById(R.id.ly_eyes_bottom_frame).performClick();
        pick(R.id.frame_bar, 0);
        last = changed(last);
        activity.findViewById(R.id.ly_eyes_bottom_filter).performClick();
        // Filtering is the final step, so its result is not kept.
        filtered(last, 1);
    }
}
