/*
 * Holds tests shared by the gradient editor and its sibling. Each subclass names the screen and
 * the bottom-bar item that opens the animal bar. open runs before every test and sets activity,
 * shadow and face. shot, changed, pick and filtered then compare renderings of the face view. The
 * tests cover the gallery and camera custom-face paths, Share saving what is shown, the portrait
 * banner and the two-step Back.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lordano.photoeditor.animal.facechangeredit.Ads.manager.AdManager;
import com.lordano.photoeditor.animal.facechangeredit.R;
import com.lordano.photoeditor.animal.facechangeredit.activity.BaseEditActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.CameraActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.CropFaceActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.CropFaceActivityTest;
import com.lordano.photoeditor.animal.facechangeredit.activity.ShareActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.util.ViewBitmapUtil;

import org.aurona.lib.file.ImageFileLoader;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.time.Duration;

/** What the gradient and split editors share: the custom faces, Share and Back. */
public abstract class FaceEditorTestBase {

    /**
     * Set by open before each test; JUnit builds a fresh instance for every test, so nothing
     * carries over through these fields.
     */
    BaseEditActivity activity;
    ShadowActivity shadow;
    View face;

    /**
     * The editor class to build, also used as the explicit component of the start intent.
     */
    abstract Class<? extends BaseEditActivity> screen();

    /** The bottom bar's item that opens the animal bar. */
    abstract int animalItem();

    /** Opens the editor as CropFaceActivity does, once the crop wrote face.jpg. */
    @Before
    public void open() {
        CropFaceActivityTest.storageReady();
        AdManager.adRotationIndex = 0; // statics outlive tests: the ad turn that goes straight on
        ImageFileLoader.saveBitmap("face.jpg", CropFaceActivityTest.pattern(0));
        // The intent names the screen explicitly, so the editor starts with no extras, as the crop
        // screen opens it.
        activity = Robolectric.buildActivity(screen(), new Intent(RuntimeEnvironment.getApplication(), screen())).setup().get();
        shadow = shadowOf(activity);
        // Lets 300 ms of delayed main-thread work run before the face view is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        face = activity.findViewById(R.id.size);
    }

    Bitmap shot() {
        // Renders through the app's ViewBitmapUtil, so comparisons see what that utility draws.
        return ViewBitmapUtil.getViewBitmap(face);
    }

    /** Taps, then checks the picture changed. */
    Bitmap changed(Bitmap before, int id) {
        activity.findViewById(id).performClick();
        // Returns the new rendering so the caller can chain it as the next "before".
        return changed(before);
    }

    Bitmap changed(Bitmap before) {
        Bitmap now = shot();
        // There is no waiting here: the change must show right after the step. filtered is the
        // variant that waits.
        assertFalse(now.sameAs(before));
        return now;
    }

    /** Taps an item of the list in the bar. */
    void pick(int bar, int position) {
        // The frame bar holds frameListView and any other bar is taken to hold
        // horizontalListView2. Searching inside the bar keeps lists in different bars apart.
        AdapterView<?> list = activity.findViewById(bar).findViewById(bar == R.id.frame_bar ? R.id.frameListView : R.id.horizontalListView2);
        list.performItemClick(null, position, position);
    }

    /** Taps a filter of the open filter bar and waits until it is applied. */
    Bitmap filtered(Bitmap before, int position) throws InterruptedException {
        ((ViewGroup) activity.findViewById(R.id.filter_list)).getChildAt(position).performClick();
        // Polls up to 200 times, 10 ms apart, while the picture is unchanged. changed then
        // asserts, so a filter that is never applied fails the test.
        for (int i = 0; i < 200 && shot().sameAs(before); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return changed(before);
    }

    /** The colour on the animal's side of the face. */
    int animalSide() {
        Bitmap b = shot();
        // Scales a 300x200 box to fit the bitmap and samples 0.4 of its width right of centre. For
        // example, a 600x300 shot gives min(2, 1.5) * 300 = 450, so x = 300 + 180 = 480 and y =
        // 150.
        float side = Math.min(b.getWidth() / 300f, b.getHeight() / 200f) * 300;
        return b.getPixel((int) (b.getWidth() / 2 + side * 0.4f), b.getHeight() / 2);
    }

    static void assertMostly(int channel, int color) {
        // channel is a bit shift: 8 selects green and 0 blue. That channel must be over 200 and
        // red under 60. The colour in hex is the failure message.
        assertTrue(Integer.toHexString(color), (color >> channel & 0xFF) > 200 && Color.red(color) < 60);
    }

    @Test
    public void galleryFaceGoesThroughTheCustomCropAndCameraOpensInCustomMode() throws Exception {
        activity.findViewById(animalItem()).performClick();
        pick(R.id.animal_bar, 0);
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(CropFaceActivityTest.photo("own.png", Color.GREEN)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("CUSTOM", crop.getStringExtra("mode"));
        CropFaceActivity cropped = CropFaceActivityTest.accept(crop);
        shadow.receiveResult(crop, shadowOf(cropped).getResultCode(), shadowOf(cropped).getResultIntent());
        // The green own.png must now show on the animal's side, with little red.
        assertMostly(8, animalSide());

        // The camera: CameraActivity in custom mode (CameraActivityTest runs it through the crop).
        pick(R.id.animal_bar, 1);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("CUSTOM", camera.getStringExtra("mode"));
    }

    @Test
    public void shareSavesThePictureAndOpensShareWithItsUri() throws Exception {
        Bitmap shown = shot();
        activity.findViewById(R.id.layout_share).performClick();
        Intent next = null;
        // Polls for the started activity itself, because saving comes before ShareActivity is
        // started.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadow.getNextStartedActivity();
        }
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(next.getStringExtra("uri")))) {
            Bitmap saved = BitmapFactory.decodeStream(in);
            int a = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
            int b = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
            // The centre pixels of the shown and saved pictures must match within 8 in red and
            // green, allowing small encoding differences.
            assertEquals(Color.red(a), Color.red(b), 8);
            assertEquals(Color.green(a), Color.green(b), 8);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aPortraitScreenShowsTheBanner() {
        assertTrue(((ViewGroup) activity.findViewById(R.id.adView)).getChildCount() > 0);
    }

    @Test
    public void backClosesTheOpenPanelThenTheScreen() {
        activity.findViewById(animalItem()).performClick();
        View bar = activity.findViewById(R.id.animal_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The first Back closes the animal bar without finishing; the second, with nothing open,
        // finishes.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
