/*
 * Checks that FilterBarView shows one thumbnail per FaceImageProcessor.FilterType and hands the
 * clicked item's resource to its listener. Applying that item's filter to the source must give the
 * expected pixels. filter runs FaceImageProcessor.applyFilter and waits for its callback, which
 * must arrive on the main looper. Releasing the bar at the end must recycle the thumbnails.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.part;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lordano.photoeditor.animal.facechangeredit.R;

import org.aurona.filter.FaceImageProcessor;
import org.aurona.filter.res.FaceItem;
import org.aurona.lib.resource.Resource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterBarTest {

    /**
     * Set by the bar's listener on each click; filter casts it to FaceItem to read the filter
     * type.
     */
    private Resource picked;
    private Bitmap result;

    private Bitmap filter(Activity activity, Bitmap src, FaceItem item) throws InterruptedException {
        // Cleared first so the wait below sees only this call's result, not one from an earlier
        // filter.
        result = null;
        FaceImageProcessor.applyFilter(activity, src, item.getFilterType(), bitmap -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            result = bitmap;
        });
        // Polls up to 500 times at 10 ms, idling the main looper so a callback posted there can
        // run; assertNotNull fails if nothing arrived.
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result);
        return result;
    }

    @Test
    public void barShowsOneThumbnailPerFilterAndAPickedFilterIsAppliedToTheSource() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap src = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.rgb(200, 100, 50));
        FilterBarView bar = new FilterBarView(activity, src);
        bar.setOnFilterBarViewListener((res, name, position, last) -> picked = res);
        ViewGroup list = bar.findViewById(R.id.filter_list);
        int count = FaceImageProcessor.FilterType.values().length;
        assertEquals(count, list.getChildCount());

        // Thumbnails follow FilterType declaration order, so a type's ordinal is its child index.
        list.getChildAt(FaceImageProcessor.FilterType.INVERT.ordinal()).performClick();
        Bitmap inverted = filter(activity, src, (FaceItem) picked);
        // Inverting rgb(200,100,50) takes 255 minus each channel: rgb(55,155,205).
        assertEquals(Color.rgb(55, 155, 205), inverted.getPixel(3, 3));
        // the thumbnail shows the same filter
        ImageView icon = list.getChildAt(FaceImageProcessor.FilterType.INVERT.ordinal()).findViewById(R.id.filter_icon);
        Bitmap thumb = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        assertEquals(Color.rgb(55, 155, 205), thumb.getPixel(0, 0));

        list.getChildAt(FaceImageProcessor.FilterType.ORIGINAL.ordinal()).performClick();
        Bitmap original = filter(activity, src, (FaceItem) picked);
        // ORIGINAL hands back the very source bitmap, not a copy.
        assertSame(src, original);
        assertEquals(Color.rgb(200, 100, 50), original.getPixel(0, 0));

        bar.release();
        // After release, the thumbnail bitmap is recycled and must not be drawn again.
        assertTrue(thumb.isRecycled());
    }
}
