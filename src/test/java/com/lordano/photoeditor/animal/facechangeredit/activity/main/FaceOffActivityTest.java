/*
 * Tests the face-off editor, starting it on a photo written to the cache directory with its uri in
 * the start intent. open waits for the loading dialog to close. viewPixel and centre then sample
 * the sticker view and the background image. The tests pick a sticker through ListFaceOffActivity
 * and share it, and set background, blur, shape and filter from the bottom bar. They also start
 * the screen without a uri, where the application's shared bitmap is used or the screen closes.
 * Colours are compared with near, which allows 11 per channel.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lordano.photoeditor.animal.facechangeredit.Ads.manager.AdManager;
import com.lordano.photoeditor.animal.facechangeredit.R;
import com.lordano.photoeditor.animal.facechangeredit.activity.CameraActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.CropFaceActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.ShareActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.list.ListFaceOffActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.FilterBarView;
import com.lordano.photoeditor.animal.facechangeredit.application.InstaFaceApplication;

import org.aurona.filter.FaceImageProcessor;
import org.aurona.lib.file.ImageFileLoader;
import org.aurona.lib.resource.widget.WBHorizontalListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FaceOffActivityTest {

    /**
     * BLUE fills the left half of the photo; GREEN is the colour of the big_2 sticker picked from
     * the list.
     */
    private static final int BLUE = Color.rgb(40, 60, 200);
    private static final int GREEN = Color.rgb(115, 229, 45);
    private FaceOffActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        // Marks external storage as mounted before each test, so the screen's file writes see
        // mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private int viewPixel(int x, int y) {
        View view = activity.findViewById(R.id.facesticker);
        // Renders the whole facesticker view, so a sample point is in view coordinates, not photo
        // coordinates.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    private static int centre(ImageView view) {
        // The view must hold a BitmapDrawable; any other drawable makes the cast throw.
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Opens the screen on a 400x300 photo, as the home screen hands it over. */
    private Uri open() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(BLUE);
        new Canvas(photo).drawRect(0, 0, 200, 300, paint); // left half blue, right half white
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95, so colours come back close but not exact, hence near.
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Uri uri = Uri.fromFile(file);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), FaceOffActivity.class).putExtra("uri", uri.toString());
        activity = Robolectric.buildActivity(FaceOffActivity.class, start).setup().get();
        shadow = shadowOf(activity);
        // The dialog is captured right after setup and taken as the loading dialog; the wait ends
        // when it closes.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        return uri;
    }

    private void bar(int id) {
        activity.findViewById(id).performClick();
    }

    private static boolean near(int expected, int actual) {
        // Each channel must differ by less than 12. For example, BLUE (40,60,200) against
        // (45,58,190) passes, but against (40,60,185) fails.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 12 && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
    }

    @Test
    public void photoGetsStickerFromListAndIsSharedWithIt() throws Exception {
        open();
        // The screen copies the handed-over photo into face.jpg at its full width of 400.
        assertEquals(400, ImageFileLoader.loadBitmap("face.jpg").getWidth());
        // A point on the left of the view shows the photo's blue.
        assertTrue(near(BLUE, viewPixel(10, 160)));

        bar(R.id.ly_faceoff_bottom_sticker);
        Intent listIntent = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ListFaceOffActivity.class.getName(), listIntent.getComponent().getClassName());
        ListFaceOffActivity list = Robolectric.buildActivity(ListFaceOffActivity.class, listIntent).setup().get();
        list.findViewById(R.id.img_share).performClick(); // big_2, a green square
        // The list's result code and intent are passed back to the editor by hand, as a finished
        // child screen would return them.
        shadow.receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertTrue(near(GREEN, viewPixel(160, 160)));
        bar(R.id.ly_faceoff_bottom_square);
        bar(R.id.ly_faceoff_bottom_square); // the shape changes back and forth, the sticker stays

        shadow.clearNextStartedActivities();
        AdManager.adRotationIndex = 0; // statics outlive tests: an ad turn with no screen of its own
        bar(R.id.layout_share);
        // Saving and the ad turn take time, so the wait polls until an activity is started.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent share = shadow.getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved;
        try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(share.getStringExtra("uri")))) {
            saved = BitmapFactory.decodeStream(in);
        }
        // The saved file keeps both the sticker (green at 160,160) and the photo (blue at 10,160).
        assertTrue(near(GREEN, saved.getPixel(160, 160)));
        assertTrue(near(BLUE, saved.getPixel(10, 160)));
    }

    @Test
    public void barsSetBackgroundBlurSquareAndFilter() throws Exception {
        Uri photo = open();
        ImageView bg = activity.findViewById(R.id.img_bg);
        bar(R.id.ly_faceoff_bottom_bg);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.animal_bar).getVisibility());
        WBHorizontalListView animals = activity.findViewById(R.id.horizontalListView2);
        animals.performItemClick(animals.getChildAt(2), 2, 2); // face.cat, magenta
        // The background ImageView's centre takes that item's colour.
        assertTrue(near(Color.rgb(229, 45, 206), centre(bg)));

        animals.performItemClick(animals.getChildAt(1), 1, 1); // face.custom.camera
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("CUSTOM", camera.getStringExtra("mode"));
        animals.performItemClick(animals.getChildAt(0), 0, 0); // face.custom.gallery
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The photo's own uri answers the pick, and the crop intent must carry it unchanged in its
        // uri extra.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CropFaceActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("CUSTOM", crop.getStringExtra("mode"));
        assertEquals(photo.toString(), crop.getStringExtra("uri"));
        Bitmap custom = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
        custom.eraseColor(Color.YELLOW);
        ImageFileLoader.saveBitmap("customface.jpg", custom); // as the crop writes it (CameraActivityTest)
        // An empty result intent is enough, because the screen takes the face from customface.jpg;
        // the yellow file becomes the background.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertTrue(near(Color.YELLOW, centre(bg)));

        bar(R.id.ly_faceoff_bottom_edit);
        // Opening the edit bar hides the animal bar.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.animal_bar).getVisibility());
        Bitmap blurred = ((BitmapDrawable) bg.getDrawable()).getBitmap();
        // The blurred background is 400 pixels high, not the photo's 300, so it has been resized
        // from the photo.
        assertEquals(400, blurred.getHeight());
        assertTrue(near(BLUE, blurred.getPixel(20, 200)));
        int edge = Color.red(blurred.getPixel(198, 200)); // blue (40) meets white (255) at x = 200
        // A red value between 70 and 200, strictly between the two sides, shows that the edge was
        // softened.
        assertTrue(edge > 70 && edge < 200);

        View sticker = activity.findViewById(R.id.facesticker);
        bar(R.id.ly_faceoff_bottom_square);
        // The first tap makes the sticker 4:3, for example width 400 and height 300; the second
        // tap restores a square.
        assertEquals(sticker.getLayoutParams().width * 3 / 4, sticker.getLayoutParams().height);
        bar(R.id.ly_faceoff_bottom_square);
        assertEquals(sticker.getLayoutParams().width, sticker.getLayoutParams().height);

        FrameLayout toolbar = activity.findViewById(R.id.toolbar);
        // The filter bar is added as the toolbar's new last child, so its index is the old child
        // count. Tapping the filter item again removes it, bringing the count back.
        int children = toolbar.getChildCount();
        bar(R.id.ly_faceoff_bottom_filter);
        FilterBarView filterBar = (FilterBarView) toolbar.getChildAt(children);
        ViewGroup filters = filterBar.findViewById(R.id.filter_list);
        // Filter buttons are indexed by FilterType ordinal.
        filters.getChildAt(FaceImageProcessor.FilterType.INVERT.ordinal()).performClick();
        // Inverting BLUE (40,60,200) gives 255 minus each channel: (215,195,55).
        waitFor(() -> near(Color.rgb(215, 195, 55), viewPixel(10, 160)));
        assertTrue(near(Color.rgb(215, 195, 55), viewPixel(10, 160)));
        bar(R.id.ly_faceoff_bottom_filter);
        assertEquals(children, toolbar.getChildCount());
    }

    @Test
    public void withoutUriUsesTheHandedOverPictureOrCloses() {
        Bitmap picture = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        // Without a uri extra, the screen takes the application's shared bitmap, and a
        // 90-pixel-wide one must end up as face.jpg.
        InstaFaceApplication.setSharedBitmap(picture);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), FaceOffActivity.class);
        activity = Robolectric.buildActivity(FaceOffActivity.class, start).setup().get();
        assertFalse(activity.isFinishing());
        assertEquals(90, ImageFileLoader.loadBitmap("face.jpg").getWidth());

        // With no shared bitmap either, the screen finishes at once and shows the failure toast.
        InstaFaceApplication.setSharedBitmap(null);
        activity = Robolectric.buildActivity(FaceOffActivity.class, start).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("load image failed", ShadowToast.getTextOfLatestToast());
    }
}
