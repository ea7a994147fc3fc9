/*
 * Holds shared drivers for the blend and mask editors, plus the blend editor's own tests. open
 * writes face.jpg and builds the editor. changes, pick, touch and back then feed it input, while
 * shot renders the face view so pictures can be compared. editorJob walks one editor through an
 * animal, its own controls, a frame, a filter, the gallery and camera custom-face paths, Share and
 * Back; eraserJob checks the eraser sizes. Both jobs need open to have run first and depend on the
 * order of their steps, since each check compares against the picture the previous step left.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;

import com.lordano.photoeditor.animal.facechangeredit.R;
import com.lordano.photoeditor.animal.facechangeredit.activity.CameraActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.CropFaceActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.CropFaceActivityTest;
import com.lordano.photoeditor.animal.facechangeredit.activity.ShareActivity;

import org.aurona.lib.file.ImageFileLoader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FaceBlendActivityTest {

    /** The editor as the crop screen opens it: face.jpg written, then the plain intent. */
    static <T extends Activity> T open(Class<T> editor) throws Exception {
        // Storage is readied and face.jpg written before the editor is built, the same order the
        // crop screen uses before opening it.
        CropFaceActivityTest.storageReady();
        ImageFileLoader.saveBitmap("face.jpg", CropFaceActivityTest.pattern(0));
        T activity = Robolectric.buildActivity(editor).setup().get();
        // Advances the looper clock by 300 ms so delayed work posted during setup runs before the
        // views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return activity;
    }

    static Bitmap shot(View v) {
        // Draws the view into a new ARGB bitmap of its own size; a view with zero width or height
        // makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Unlike the other waitFor copies, this one fails the test when time runs out.
        assertTrue(done.getAsBoolean());
    }

    interface Step {
        void run() throws Exception;
    }

    /** Runs the action and waits until the face view shows another picture. */
    static void changes(View face, Step action) throws Exception {
        // The snapshot is taken before the action, so any pixel difference afterwards counts as a
        // change. An action that leaves the picture the same makes the wait fail.
        Bitmap before = shot(face);
        action.run();
        waitFor(() -> !shot(face).sameAs(before));
    }

    /** Taps an item of a bar's list (R.id.horizontalListView2 animals, R.id.frameListView frames). */
    static void pick(Activity a, int list, int position) {
        ((AdapterView<?>) a.findViewById(list)).performItemClick(null, position, position);
    }

    static void back(Activity a) {
        // Sends only the down half of a Back press; the checks after each call rely on the editor
        // acting on key down.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    static void touch(View v, int x, int y) {
        // A down and an up at the same point, with zero times, make a tap with no movement.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Job 3 in an editor, around its own control panel: an animal, the controls, a frame and a
     * filter each change the picture; the gallery and camera entries go through the crop in CUSTOM
     * mode and show customface.jpg; Share opens ShareActivity with the saved picture; Back closes
     * an open panel, then the screen.
     */
    static void editorJob(Activity a, Step controls) throws Exception {
        // The face view has the id R.id.size, and its centre is the probe point for later colour
        // checks.
        View face = a.findViewById(R.id.size);
        int x = face.getWidth() / 2, y = face.getHeight() / 2;
        Bitmap shown = shot(face);
        // Red must exceed 200 near the right edge and stay under 50 near the left, which checks
        // the starting picture before any edit.
        assertTrue(Color.red(shown.getPixel(face.getWidth() - 3, y)) > 200);
        assertTrue(Color.red(shown.getPixel(3, y)) < 50);

        a.findViewById(R.id.ly_face_bottom_face).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.animal_bar).getVisibility());
        // Position 2 is used because positions 0 and 1 start the gallery and the camera, as the
        // steps further down show.
        changes(face, () -> pick(a, R.id.horizontalListView2, 2));
        // The editor's own controls run with an animal already applied, so there is something for
        // them to change.
        controls.run();
        a.findViewById(R.id.ly_face_bottom_frame).performClick();
        changes(face, () -> pick(a, R.id.frameListView, 0));
        a.findViewById(R.id.ly_face_bottom_filter).performClick();
        changes(face, () -> ((ViewGroup) a.findViewById(R.id.filter_list)).getChildAt(3).performClick());

        ShadowActivity sa = shadowOf(a);
        a.findViewById(R.id.ly_face_bottom_face).performClick();
        pick(a, R.id.horizontalListView2, 0);
        // Position 0 starts an ACTION_PICK for a result. The test answers it with a blue own.png,
        // and the editor must then start the crop in CUSTOM mode.
        Intent gallery = sa.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        sa.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(CropFaceActivityTest.photo("own.png", Color.BLUE)));
        Intent crop = sa.getNextStartedActivityForResult().intent;
        assertEquals(CropFaceActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("CUSTOM", crop.getStringExtra("mode"));
        // The crop activity is run on the very intent the editor built, and its result intent is
        // fed back to the editor.
        CropFaceActivity c = Robolectric.buildActivity(CropFaceActivity.class, crop).setup().get();
        CropFaceActivityTest.loadedCrop(c.findViewById(R.id.facecrop));
        c.findViewById(R.id.layout_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        changes(face, () -> sa.receiveResult(crop, Activity.RESULT_OK, shadowOf(c).getResultIntent()));
        // The centre colour after the blue custom face is kept for comparison with the camera
        // path.
        int blueFace = shot(face).getPixel(x, y);

        pick(a, R.id.horizontalListView2, 1);
        Intent camera = sa.getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("CUSTOM", camera.getStringExtra("mode"));
        // The camera result carries an empty intent, so the editor has to take the face from
        // customface.jpg. The green picture is therefore written before the result arrives.
        ImageFileLoader.saveBitmap("customface.jpg", CropFaceActivityTest.pattern(Color.GREEN));
        changes(face, () -> sa.receiveResult(camera, Activity.RESULT_OK, new Intent()));
        // Green must rise by more than 50 over the blue face's value, showing that the new file
        // replaced the old face.
        assertTrue(Color.green(shot(face).getPixel(x, y)) > Color.green(blueFace) + 50);

        // Earlier started activities are cleared so the next one seen comes from Share.
        sa.clearNextStartedActivities();
        a.findViewById(R.id.layout_share).performClick();
        // Saving does not finish at once, so the wait polls until any activity is started.
        waitFor(() -> sa.peekNextStartedActivity() != null);
        Intent share = sa.getNextStartedActivity();
        if (!share.getComponent().getClassName().equals(ShareActivity.class.getName())) {
            // The ad rotation may show a full-screen house ad first: closing it goes on to sharing.
            sa.receiveResult(share, Activity.RESULT_CANCELED, null);
            share = sa.getNextStartedActivity();
        }
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share intent carries the saved file as a uri string; decoding it must give a picture
        // 300 pixels wide.
        try (InputStream in = a.getContentResolver().openInputStream(Uri.parse(share.getStringExtra("uri")))) {
            assertEquals(300, BitmapFactory.decodeStream(in).getWidth());
        }

        // Opening the frame bar gives the first Back a panel to close. The second Back, with no
        // panel open, finishes the screen.
        a.findViewById(R.id.ly_face_bottom_frame).performClick();
        back(a);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.frame_bar).getVisibility());
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
    }

    /**
     * Job 4 in an editor: the eraser bar turns erasing on; a touch removes the animal face around
     * it, as wide as the chosen size; the bar's back button hides it and stops erasing.
     */
    static void eraserJob(Activity a) throws Exception {
        View face = a.findViewById(R.id.size);
        // The picture before any animal is applied serves as the reference for erased spots.
        Bitmap plain = shot(face);
        a.findViewById(R.id.ly_face_bottom_face).performClick();
        pick(a, R.id.horizontalListView2, 2);
        a.findViewById(R.id.ly_face_bottom_eraser).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.eraser_bar).getVisibility());
        int x = face.getWidth() / 2, y = face.getHeight() / 2;
        Bitmap masked = shot(face);
        // With the animal on, the centre pixel must differ from the plain picture, or erasing
        // could not be seen.
        assertNotEquals(plain.getPixel(x, y), masked.getPixel(x, y));
        // size1 is the small brush: the touch restores the centre but leaves a pixel 30 to the
        // right still masked. size5 then reaches that pixel too.
        a.findViewById(R.id.size1).performClick();
        touch(face, x, y);
        Bitmap small = shot(face);
        assertEquals(plain.getPixel(x, y), small.getPixel(x, y));
        assertEquals(masked.getPixel(x + 30, y), small.getPixel(x + 30, y));
        a.findViewById(R.id.size5).performClick();
        touch(face, x, y);
        Bitmap big = shot(face);
        assertEquals(plain.getPixel(x + 30, y), big.getPixel(x + 30, y));
        // After the bar's back button, a touch 60 below the centre must leave the picture
        // identical to the last one, which shows erasing is off.
        a.findViewById(R.id.sizeback).performClick();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.eraser_bar).getVisibility());
        touch(face, x, y + 60);
        assertTrue(shot(face).sameAs(big));
    }

    @Test
    public void editsChangeThePictureAndShareOpensTheShareScreen() throws Exception {
        FaceBlendActivity a = open(FaceBlendActivity.class);
        View face = a.findViewById(R.id.size);
        editorJob(a, () -> {
            a.findViewById(R.id.ly_face_bottom_edit).performClick();
            // Moving trans_bar to 100 must change the blend.
            changes(face, () -> ((SeekBar) a.findViewById(R.id.trans_bar)).setProgress(100));
            // The four modes are tapped in turn, and each must give a picture different from the
            // one before it.
            for (int mode : new int[]{R.id.img_h2av, R.id.img_a2hh, R.id.img_a2hv, R.id.img_h2ah}) {
                changes(face, () -> a.findViewById(mode).performClick());
            }
        });
    }

    @Test
    public void eraserBarSetsTheSizeAndItsBackStopsErasing() throws Exception {
        eraserJob(open(FaceBlendActivity.class));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aPortraitScreenShowsTheBanner() throws Exception {
        // The qualifier gives a 360x640 dp portrait screen. The banner counts as shown once adView
        // has a child.
        assertTrue(((ViewGroup) open(FaceBlendActivity.class).findViewById(R.id.adView)).getChildCount() > 0);
    }
}
