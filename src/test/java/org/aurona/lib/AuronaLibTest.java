/*
 * Tests the org.aurona.lib helpers and the permission helper under Robolectric. It covers click
 * throttling measured in main-looper time, a permission callback held back until every permission
 * is granted, and async bitmap loading with a size bound. It also covers saving and reloading
 * face.jpg, blur and scaling, and the page indicator's drawing. Async results are awaited as in
 * load: the test polls a flag while idling the main looper.
 */
package org.aurona.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baiwang.permission.PermissionHelper;

import org.aurona.lib.bitmap.AsyncBitmapLoader;
import org.aurona.lib.bitmap.BitmapScaler;
import org.aurona.lib.effect.blur.core.BlurFilter;
import org.aurona.lib.file.ImageFileLoader;
import org.aurona.lib.ui.ClickLimiter;
import org.aurona.viewpagerindicator.CirclePageIndicator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuronaLibTest {

    private static Bitmap filled(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    @Test
    public void clickLimiterBlocksASecondTapInsideTheInterval() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClickLimiter.ClickGuard guard = new ClickLimiter.ClickGuard();
        ClickLimiter.setMode(2);
        assertFalse(ClickLimiter.isBlocked(activity, guard));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A blocked check 500 ms in and a free one 600 ms later bound mode 2's interval between
        // 500 and 1100 ms from the first tap.
        assertTrue(ClickLimiter.isBlocked(activity, guard));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(ClickLimiter.isBlocked(activity, guard));
        guard.reset();
        // reset clears the guard, so a check right after it passes without waiting.
        assertFalse(ClickLimiter.isBlocked(activity, guard));
    }

    @Test
    public void permissionCallbackFiresOnlyAfterEveryPermissionIsGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // READ_EXTERNAL_STORAGE is granted up front, so CAMERA is the only missing permission.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        List<Integer> codes = new ArrayList<>();
        PermissionHelper helper = new PermissionHelper(activity);
        helper.setPermissionCallback(codes::add);
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        helper.requestPermissions(asked, 6);
        // Only the permission not yet granted is passed on to the system request.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(helper.hasPermissions());
        // CAMERA comes back denied (-1), so the callback stays silent.
        helper.handleResult(6, asked, new int[]{-1, 0});
        assertTrue(codes.isEmpty());
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Once CAMERA is granted and both results are 0 (granted), the callback gets request code
        // 6 exactly once.
        helper.handleResult(6, asked, new int[]{0, 0});
        assertEquals(List.of(6), codes);
        assertTrue(helper.hasPermissions());
    }

    private Bitmap load(Uri uri, int maxSize) throws Exception {
        Bitmap[] result = new Bitmap[1];
        boolean[] done = new boolean[1];
        // The callback gets either the bitmap or null; done tells a null result apart from no
        // callback yet.
        AsyncBitmapLoader.loadBitmap(RuntimeEnvironment.getApplication(), uri, maxSize, b -> {
            result[0] = b;
            done[0] = true;
        });
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done[0]);
        return result[0];
    }

    @Test
    public void bitmapLoaderBoundsTheLongestSideAndGivesNullForAnUnreadableUri() throws Exception {
        File file = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            filled(400, 200, Color.RED).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap b = load(Uri.fromFile(file), 150);
        // A 400x200 source bounded to 150 on its longest side keeps the 2:1 ratio: 150x75.
        assertEquals(150, b.getWidth());
        assertEquals(75, b.getHeight());
        assertEquals(Color.RED, b.getPixel(70, 30));
        // An unreadable file reaches the callback as null rather than as an exception.
        assertNull(load(Uri.fromFile(new File(file.getPath() + ".missing")), 150));
    }

    @Test
    public void imageFileLoaderKeepsWhatItSavesAndGivesNullForAMissingFile() {
        assertTrue(ImageFileLoader.saveBitmap("face.jpg", filled(30, 20, Color.BLUE)));
        Bitmap b = ImageFileLoader.loadBitmap("face.jpg");
        assertEquals(30, b.getWidth());
        assertEquals(20, b.getHeight());
        int p = b.getPixel(15, 10);
        // The size must match exactly, while the pixel only has to be close to blue, since saving
        // may not keep it exact.
        assertTrue(Color.blue(p) > 240 && Color.red(p) < 15 && Color.green(p) < 15);
        // customface.jpg is never saved here, so loading it gives null.
        assertNull(ImageFileLoader.loadBitmap("customface.jpg"));
    }

    @Test
    public void blurSpreadsAnEdgeAndScaleResizes() {
        Bitmap src = filled(40, 40, Color.BLACK);
        // Left half black, right half white, with the edge at x=20.
        for (int y = 0; y < 40; y++) for (int x = 20; x < 40; x++) src.setPixel(x, y, Color.WHITE);
        Bitmap blurred = BlurFilter.blur(src, 4, false);
        // With false, blur returns a new bitmap and leaves src unchanged.
        assertNotSame(src, blurred);
        assertEquals(Color.WHITE, src.getPixel(20, 20));
        int edge = Color.red(blurred.getPixel(20, 20));
        // The edge pixel turns grey, while x=2 and x=37, 17 or more pixels from the edge, keep
        // their pure colors.
        assertTrue(edge > 60 && edge < 200);
        assertEquals(Color.BLACK, blurred.getPixel(2, 20));
        assertEquals(Color.WHITE, blurred.getPixel(37, 20));
        // With true, blur works on src itself and returns it, giving the same edge value as the
        // copy.
        assertSame(src, BlurFilter.blur(src, 4, true));
        assertEquals(blurred.getPixel(20, 20), src.getPixel(20, 20));

        // Scaling to 40x20 gives exactly that size, even from a 100x50 source.
        Bitmap scaled = BitmapScaler.scale(filled(100, 50, Color.GREEN), 40, 20);
        assertEquals(40, scaled.getWidth());
        assertEquals(20, scaled.getHeight());
        assertEquals(Color.GREEN, scaled.getPixel(20, 10));
    }

    @Test
    public void indicatorFillsTheCircleOfThePagerCurrentPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // Three pages; instantiateItem returns the bare position, which no view matches, since the
        // indicator only reads the count.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(View container, int position) {
                return position;
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
            }
        });
        CirclePageIndicator indicator = new CirclePageIndicator(activity);
        indicator.setViewPager(pager);
        indicator.notifyDataSetChanged();
        pager.setCurrentItem(2);
        // UNSPECIFIED specs let the indicator size itself around its circles.
        indicator.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = indicator.getMeasuredWidth(), h = indicator.getMeasuredHeight();
        indicator.layout(0, 0, w, h);
        Bitmap shot = filled(w, h, Color.BLACK);
        indicator.draw(new Canvas(shot));
        float step = 3 * (w - 2) / 8f; // three circles of radius r, r apart, centred
        // Page 0's circle at centre minus step and page 1's at the centre are unfilled and stay
        // black; page 2, the current page, is filled white at centre plus step. For example, w=34
        // gives r=4 and step 12.
        assertEquals(Color.BLACK, shot.getPixel(Math.round(w / 2f - step), h / 2));
        assertEquals(Color.BLACK, shot.getPixel(w / 2, h / 2));
        assertEquals(Color.WHITE, shot.getPixel(Math.round(w / 2f + step), h / 2));
    }
}
