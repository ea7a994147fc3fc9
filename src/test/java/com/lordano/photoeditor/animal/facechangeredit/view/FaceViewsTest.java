/*
 * Renders each face-editing view offscreen with solid-color bitmaps and reads back single pixels.
 * Red mostly stands for the photo and blue for the LordaNo image, so a pixel's color shows which
 * image won at that point. The helpers at the bottom do four jobs: build solid bitmaps, force an
 * exact view size, send single touch events, and compare colors within a margin. The margin
 * absorbs small color shifts from scaling and blending.
 */
package com.lordano.photoeditor.animal.facechangeredit.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lordano.photoeditor.animal.facechangeredit.activity.facejoin.FaceJoinActivity.JoinMode;
import com.lordano.photoeditor.animal.facechangeredit.activity.facejoin.FaceJoinHomeActivity.FaceJoinScene;
import com.lordano.photoeditor.animal.facechangeredit.activity.helper.StickerHandlerFactory;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.Bar_BMenu_SplitStyle.SplitStyle;
import com.lordano.photoeditor.animal.facechangeredit.activity.util.ViewBitmapUtil;
import com.lordano.photoeditor.animal.facechangeredit.widget.GradientImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FaceViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cropShowsThePictureTurnedAndFlippedInTheFrame() {
        FaceCropView view = laidOut(new FaceCropView(context, null), 100, 100);
        Bitmap picture = solid(Color.BLUE, 40, 40);
        // Paints the top-left 20x20 quarter red so that rotation and mirroring show where it
        // lands.
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < 20; x++) {
                picture.setPixel(x, y, Color.RED);
            }
        }
        view.setPictureImageBitmap(picture);
        // At size 720 the red quarter fills the top-left of the square, so (180,180) is red and
        // (540,180) is blue.
        Bitmap crop = view.getCroppedBitmap(720);
        assertEquals(720, crop.getWidth());
        assertEquals(720, crop.getHeight());
        assertColor(Color.RED, crop, 180, 180);
        assertColor(Color.BLUE, crop, 540, 180);
        view.rotate(90);
        // After rotate(90), the red quarter moves to the top-right: at size 40, (30,10) is red and
        // (10,10) is blue.
        assertColor(Color.RED, view.getCroppedBitmap(40), 30, 10);
        assertColor(Color.BLUE, view.getCroppedBitmap(40), 10, 10);
        // A new picture keeps the placement with StatKeep, and is fitted anew otherwise.
        view.setPictureImageBitmapWithStatKeep(picture);
        assertColor(Color.RED, view.getCroppedBitmap(40), 30, 10);
        view.setPictureImageBitmap(picture);
        // Plain setPictureImageBitmap drops the rotation, so red is back at the top-left (10,10).
        assertColor(Color.RED, view.getCroppedBitmap(40), 10, 10);
        view.flip(180);
        // flip(180) mirrors left to right, moving red to the top-right (30,10).
        assertColor(Color.RED, view.getCroppedBitmap(40), 30, 10);
        view.resetCrop();
        // resetCrop clears the earlier mirror, so flip(0) alone, a top-to-bottom mirror, puts red
        // at the bottom-left (10,30).
        view.flip(0);
        assertColor(Color.RED, view.getCroppedBitmap(40), 10, 30);
        assertColor(Color.BLUE, view.getCroppedBitmap(40), 10, 10);
    }

    @Test
    public void gradientTurnsPhotoIntoAnimalOnTheModesSideAsSoftAsAsked() {
        FaceGradientView view = laidOut(new FaceGradientView(context, null), 100, 100);
        view.setPictureImageBitmap(solid(Color.RED, 50, 50));
        view.setLordaNo(solid(Color.BLUE, 50, 50));
        // With no blur, the default mode splits left from right: photo at x=40 and animal at x=60
        // in the 100-wide view.
        view.setBlurPercent(0);
        Bitmap shot = ViewBitmapUtil.getViewBitmap(view);
        assertColor(Color.RED, shot, 40, 50);
        assertColor(Color.BLUE, shot, 60, 50);
        view.setFaceMode(4);
        // Mode 4 with half 80 puts the border near 80% of the height: animal above at y=75, photo
        // below at y=85.
        view.setHalfPercent(80);
        shot = ViewBitmapUtil.getViewBitmap(view);
        assertColor(Color.BLUE, shot, 50, 75);
        assertColor(Color.RED, shot, 50, 85);
        // Full blur softens the border, so the pixel at y=75 mixes both images, with red and blue
        // each above 60.
        view.setBlurPercent(100);
        int mixed = ViewBitmapUtil.getViewBitmap(view).getPixel(50, 75);
        assertTrue(Integer.toHexString(mixed), Color.red(mixed) > 60 && Color.blue(mixed) > 60);
    }

    @Test
    public void splitAlternatesPhotoAndAnimalByCountAndStyle() {
        FaceSplitView view = new FaceSplitView(context, null);
        view.setPictureImageBitmap(solid(Color.RED, 30, 30));
        view.setLordaNo(solid(Color.BLUE, 30, 30));
        view.setSplitCount(3);
        // Three vertical bands alternate photo, animal, photo; at width 720 their middles are near
        // x 100, 360 and 620.
        Bitmap result = view.getResultBitmap(720);
        assertEquals(720, result.getHeight());
        assertColor(Color.RED, result, 100, 360);
        assertColor(Color.BLUE, result, 360, 360);
        assertColor(Color.RED, result, 620, 360);
        view.setSplitStyle(SplitStyle.HORIZONTAL);
        // Horizontal bands at size 60 are 20 high: y=5 is in the first (photo) band and y=30 in
        // the second (animal) band.
        assertColor(Color.BLUE, view.getResultBitmap(60), 5, 30);
        assertColor(Color.RED, view.getResultBitmap(60), 30, 5);
        view.setSplitStyle(SplitStyle.DIAGONAL);
        // Diagonal bands follow x+y across 0 to 120: with three bands, (5,5) sums to 10 and is
        // photo, (55,5) sums to 60 and is animal, (55,55) sums to 110 and is photo.
        assertColor(Color.RED, view.getResultBitmap(60), 5, 5);
        assertColor(Color.BLUE, view.getResultBitmap(60), 55, 5);
        assertColor(Color.RED, view.getResultBitmap(60), 55, 55);
        view.setSplitCount(2);
        // With two diagonal bands the border is at x+y=60, so (55,55) at 110 is now animal.
        assertColor(Color.BLUE, view.getResultBitmap(60), 55, 55);
    }

    @Test
    public void blendMixesByAlphaAndModeAndTheEraserRemovesTheAnimal() {
        FaceBlendView view = laidOut(new FaceBlendView(context, null), 100, 100);
        Bitmap photo = solid(Color.RED, 50, 50);
        view.setSourceBitmap(photo, false);
        // With false, the view keeps the given photo object itself as faceBitmap.
        assertSame(photo, view.faceBitmap);
        view.setLordaNo(solid(Color.BLUE, 50, 50));
        view.setFaceAlpha(0);
        // Alpha 0 shows only the photo and 255 only the animal.
        assertColor(Color.RED, view.getResultBitmap(), 25, 25);
        view.setFaceAlpha(255);
        assertColor(Color.BLUE, view.getResultBitmap(), 25, 25);
        view.setErasering(true);
        view.setEraserSize(10);
        // A tap at the centre (50,50) of the 100-wide view erases the animal around the centre
        // (25,25) of the 50x50 result, while the corner (5,5) stays blue.
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        touch(view, MotionEvent.ACTION_UP, 50, 50);
        assertColor(Color.RED, view.getResultBitmap(), 25, 25);
        assertColor(Color.BLUE, view.getResultBitmap(), 5, 5);
        view.setSourceBitmap(solid(Color.RED, 50, 50), true);
        // After a new source passed with true, the erased spot still shows the photo.
        assertColor(Color.RED, view.getResultBitmap(), 25, 25);
        final boolean[] finished = {false};
        // The callback has run by the time changeBlendMode returns; mode 4 mixes blue over red
        // into black at (5,5).
        view.changeBlendMode(4, () -> finished[0] = true);
        assertTrue(finished[0]);
        assertColor(Color.BLACK, view.getResultBitmap(), 5, 5);
        view.setSourceBitmap(photo, false);
        // Passing false with the first photo brings the animal back over the erased spot, so
        // (25,25) is now black, not red.
        assertColor(Color.BLACK, view.getResultBitmap(), 25, 25);
    }

    @Test
    public void maskCoversThePartItsStylePicks() {
        FaceMaskView view = new FaceMaskView(context, null);
        view.setFaceBitmap(solid(Color.RED, 40, 40), false);
        view.setLordaNo(solid(Color.BLUE, 40, 40));
        view.setMode(2);
        // Mode 2 covers the top: animal at (20,5), photo at (20,35) of the 40x40 result.
        assertColor(Color.BLUE, view.getResultBitmap(), 20, 5);
        assertColor(Color.RED, view.getResultBitmap(), 20, 35);
        view.setMode(4);
        // Mode 4 covers the middle and leaves the corner (1,1) as photo.
        assertColor(Color.RED, view.getResultBitmap(), 1, 1);
        assertColor(Color.BLUE, view.getResultBitmap(), 20, 20);
    }

    @Test
    public void stickerMovedByTouchEndsUpInTheSavedPicture() {
        FrameLayout parent = new FrameLayout(context);
        // The green parent shows where neither the picture nor the sticker draws.
        parent.setBackgroundColor(Color.GREEN);
        FaceOffStickerView view = new FaceOffStickerView(context, null);
        parent.addView(view, new FrameLayout.LayoutParams(90, 90));
        laidOut(parent, 90, 90);
        // The 90x45 picture fills only a band of the square view, leaving green at (10,10) and red
        // at (45,50).
        view.setPictureImageBitmap(solid(Color.RED, 90, 45));
        view.addSticker(solid(Color.BLUE, 30, 30));
        // The 30x30 sticker starts at the centre; dragging from (45,45) to (75,20) moves it by
        // (30,-25), so its blue then covers (75,15).
        touch(view, MotionEvent.ACTION_DOWN, 45, 45);
        touch(view, MotionEvent.ACTION_MOVE, 75, 20);
        touch(view, MotionEvent.ACTION_UP, 75, 20);
        // Keep replaces the picture without moving the dragged sticker.
        view.setPictureImageBitmapKeep(solid(Color.RED, 90, 45));
        Bitmap result = StickerHandlerFactory.create(view).getResultBitmap();
        assertColor(Color.BLUE, result, 75, 15);
        assertColor(Color.RED, result, 45, 50);
        assertColor(Color.GREEN, result, 10, 10);
    }

    @Test
    public void joinLaysPicture2OverTheEditedPhotoAndWritesTheIdInJoinMode() {
        FaceJoinView view = laidOut(new FaceJoinView(context, null), 100, 100);
        Bitmap photo = solid(Color.RED, 50, 50);
        for (int y = 0; y < 50; y++) {
            for (int x = 25; x < 50; x++) {
                // Makes the photo's right half green so that mirroring can be seen.
                photo.setPixel(x, y, Color.GREEN);
            }
        }
        view.setPic1(photo);
        view.setPic2(solid(Color.BLUE, 50, 50));
        view.setWatermarkID("cat");
        // In supply mode the photo fills the left half (red at x=20) and pic2 the right half (blue
        // at x=80).
        Bitmap result = view.getResult(JoinMode.supply);
        assertColor(Color.RED, result, 20, 50);
        assertColor(Color.BLUE, result, 80, 50);
        view.flip(180);
        // flip(180) mirrors the photo, bringing its green right half to the left at (20,50).
        assertColor(Color.GREEN, view.getResult(JoinMode.supply), 20, 50);
        // Checks the result taken before the flip: in supply mode (80,97), near the bottom, is
        // pure blue.
        assertColor(Color.BLUE, result, 80, 97);
        // Join mode draws over pic2 near the bottom, taking blue below 200 at (80,97) where supply
        // mode left it full.
        assertTrue(Color.blue(view.getResult(JoinMode.join).getPixel(80, 97)) < 200);
        view.setScene(FaceJoinScene.cutepets);
        // The cutepets scene stacks the images: photo on top at (20,20), pic2 below at (20,80).
        assertColor(Color.GREEN, view.getResult(JoinMode.supply), 20, 20);
        assertColor(Color.BLUE, view.getResult(JoinMode.supply), 20, 80);
        view.setPic2Gravity(GradientImageView.GradientGravity.all);
        // Gravity all lets pic2 cover the whole view, so the top (20,20) turns blue too.
        assertColor(Color.BLUE, view.getResult(JoinMode.supply), 20, 20);
    }

    static Bitmap solid(int color, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    static <V extends View> V laidOut(V view, int w, int h) {
        // EXACTLY specs fix the size whatever the layout params say, and layout puts the view at
        // the origin, so drawing and touch mapping see a real size.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        return view;
    }

    static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; one single-pointer event is dispatched
        // and then recycled.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void assertColor(int expected, Bitmap bitmap, int x, int y) {
        int c = bitmap.getPixel(x, y);
        // Alpha is ignored, and each color channel may differ from the expected one by at most 15.
        assertTrue(String.format("pixel %d,%d is %08x, not %08x", x, y, c, expected),
                Math.abs(Color.red(c) - Color.red(expected)) < 16 && Math.abs(Color.green(c) - Color.green(expected)) < 16
                        && Math.abs(Color.blue(c) - Color.blue(expected)) < 16);
    }
}
