/*
 * Exercises the sticker list screen with a StandInServer acting as the HTTP proxy. The server is
 * started before each activity is built and stopped after each test. One test taps an online
 * sticker and polls the main looper until the screen finishes. It then checks that the result
 * names that sticker and that MaterialLoader reports it downloaded. The other test removes both
 * network types and checks that an online item only raises a warning toast, and that the back
 * button cancels.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.lordano.photoeditor.animal.facechangeredit.R;
import com.lordano.photoeditor.animal.facechangeredit.material.manager.MaterialLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ListFaceOffActivityTest {

    private StandInServer server;
    private ListFaceOffActivity activity;

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.useAsHttpProxy();
        activity = Robolectric.buildActivity(ListFaceOffActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each ListView row is one category, with a ViewPager paging its items. Row indices follow the
     * order big, cat, dog, grass.
     */
    private ViewPager row(int category) {
        return ((ListView) activity.findViewById(R.id.newslist)).getChildAt(category).findViewById(R.id.pager);
    }

    @Test
    public void onlineStickerIsDownloadedThenReturnedByName() throws Exception {
        // big 4, cat 3, dog 5, grass 4 items, three to a page
        for (int i = 0; i < 4; i++) {
            // Three items to a page gives ceil(n/3) pages. Cat's 3 items fit on one page, while 4
            // or 5 items need two.
            assertEquals(i == 1 ? 1 : 2, row(i).getAdapter().getCount());
        }
        ViewPager dog = row(2);
        // With three items to a page, page 1 of the dog row starts at its fourth item.
        dog.setCurrentItem(1);
        dog.getChildAt(0).findViewById(R.id.img_share).performClick(); // dog_5, ONLINE
        assertFalse(activity.isFinishing());
        // The download runs off the main thread, so the loop sleeps and drains the looper up to
        // 500 times, about five seconds, until finish is called.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("dog_5", shadowOf(activity).getResultIntent().getStringExtra("resName"));
        assertTrue(new MaterialLoader(activity).loadResource("dog_5").isDownloaded(activity));
    }

    @Test
    public void offlineOnlineStickerKeepsTheScreenAndBackCancels() {
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // Clearing the info for both WIFI and MOBILE leaves the screen with no connection to use.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        row(1).getChildAt(0).findViewById(R.id.imageView3).performClick(); // cat_3, ONLINE
        assertEquals(activity.getString(R.string.warning_failed_connectnet), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Back ends the screen with RESULT_CANCELED, so the caller gets no sticker.
        activity.findViewById(R.id.layout_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
