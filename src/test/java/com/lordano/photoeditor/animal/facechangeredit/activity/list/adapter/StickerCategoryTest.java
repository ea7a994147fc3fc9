/*
 * Checks that a failed sticker download leaves no trace. A MaterialLoader resource is pointed at a
 * URL the StandInServer does not serve. The download must report failure through its listener,
 * isDownloaded must stay false, and loadImage must deliver no bitmap. A bare Activity supplies the
 * context, and the proxy runs from setUp to tearDown.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.list.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.lordano.photoeditor.animal.facechangeredit.material.manager.MaterialLoader;

import org.aurona.lib.resource.FrameResource;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StickerCategoryTest {

    private Activity activity;
    private StandInServer server;
    /**
     * A one-slot array lets the anonymous callback store the bitmap. load resets it to null first,
     * so null after a load means no image arrived.
     */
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

    /**
     * Polls up to 500 times, 10 ms apart, draining the main looper each time so posted callbacks
     * run. It returns quietly on timeout, so callers assert afterwards.
     */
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
    public void failedDownloadLeavesItemNotDownloaded() throws Exception {
        FrameResource res = new MaterialLoader(activity).loadResource("dog_5");
        // Replacing the download URL before download() is what drives the failure path.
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
