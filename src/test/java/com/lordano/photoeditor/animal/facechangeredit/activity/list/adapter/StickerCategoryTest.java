package com.lordano.photoeditor.animal.facechangeredit.activity.list.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.lordano.photoeditor.animal.facechangeredit.R;
import com.lordano.photoeditor.animal.facechangeredit.material.manager.MaterialLoader;

import org.aurona.lib.resource.FrameResource;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StickerCategoryTest {

    private Activity activity;
    private StandInServer server;
    private final List<String> got = new ArrayList<>();
    private final Bitmap[] loaded = new Bitmap[1];

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = StandInServer.start();
        server.useAsHttpProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The pager of one category row, as the list shows it. */
    private ViewPager row(int category) {
        CategoryAdapter adapter = new CategoryAdapter(activity);
        adapter.setItemListener(res -> got.add(res.getName()));
        View row = adapter.getView(category, null, new FrameLayout(activity));
        return ((FaceOffPagerView) row).findViewById(R.id.pager);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void load(FrameResource res) {
        loaded[0] = null;
        res.loadImage(activity, new FrameResource.Callback() {
            public void onImageLoaded(Bitmap bitmap) {
                loaded[0] = bitmap;
            }

            public void onImageLoadFailed() {
            }
        });
    }

    @Test
    public void pagesThroughCategoryAndDownloadsOnlineItemBeforeReportingIt() throws Exception {
        ViewPager pager = row(0); // "big": four items, three to a page
        assertEquals(2, pager.getAdapter().getCount());
        pager.getChildAt(0).findViewById(R.id.img_share).performClick();
        assertEquals(Arrays.asList("big_2"), got);

        pager.setCurrentItem(1);
        View page = pager.getChildAt(0);
        View badge = page.findViewById(R.id.imgDownload1);
        assertEquals(View.VISIBLE, badge.getVisibility());
        page.findViewById(R.id.imageView1).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.progressBar1).getVisibility());
        assertEquals(1, got.size());
        waitFor(() -> got.size() == 2);
        assertEquals(Arrays.asList("big_2", "big_4"), got);
        assertEquals(View.INVISIBLE, badge.getVisibility());

        // the sticker screen then loads the downloaded picture by name
        FrameResource res = new MaterialLoader(activity).loadResource("big_4");
        assertTrue(res.isDownloaded(activity));
        load(res);
        assertNotNull(loaded[0]);
        assertEquals(128, loaded[0].getWidth());
    }

    @Test
    public void offlineOnlineItemShowsConnectionMessage() {
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        ViewPager pager = row(1); // "cat": three items, the third ONLINE
        pager.getChildAt(0).findViewById(R.id.imageView3).performClick();
        assertEquals(activity.getString(R.string.warning_failed_connectnet), ShadowToast.getTextOfLatestToast());
        assertTrue(got.isEmpty());
        assertEquals(View.VISIBLE, pager.getChildAt(0).findViewById(R.id.imgDownload3).getVisibility());
    }

    @Test
    public void failedDownloadLeavesItemNotDownloaded() throws Exception {
        FrameResource res = new MaterialLoader(activity).loadResource("dog_5");
        res.setDownloadUrl("http://www.appserver.example/facechangeredit/material/dog/missing.png");
        final boolean[] failed = new boolean[1];
        res.download(activity, new FrameResource.DownloadListener() {
            public void onDownloadSuccess(String path) {
            }

            public void onDownloadFailed() {
                failed[0] = true;
            }
        });
        waitFor(() -> failed[0]);
        assertTrue(failed[0]);
        assertFalse(res.isDownloaded(activity));
        load(res);
        assertEquals(null, loaded[0]);
    }
}
