/*
 * Exercises the bottom and top menu bars on a bare Activity, outside any editor screen. Each bar's
 * listener appends to got, or to a local values list, so a test can assert exactly which reports
 * arrived and in what order. The animal test also downloads an online resource while the server
 * from setUp is set as HTTP proxy. It polls the main looper until the item's progress view hides.
 * setUp starts that server before each test and tearDown stops it after.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.part;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lordano.photoeditor.animal.facechangeredit.R;
import com.lordano.photoeditor.animal.facechangeredit.resource.animal.AnimalResourceLoader;
import com.lordano.photoeditor.animal.facechangeredit.widget.ImageLayout;

import org.aurona.lib.resource.FrameResource;
import org.aurona.lib.resource.widget.WBHorizontalListView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BarsTest {

    private Activity activity;
    private StandInServer server;
    /**
     * Holds every report in arrival order. JUnit makes a new instance for each test method, so
     * each test starts with an empty list.
     */
    private final List<String> got = new ArrayList<>();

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
     * Records a report as name slash tag; for example, picking face.cat on the animal bar gives
     * "face.cat/animal".
     */
    private final ModeListener modeListener = (res, tag) -> got.add(res.getName() + "/" + tag);

    private static void tap(WBHorizontalListView list, int position) {
        // performItemClick takes the child view, its position and an id; the position doubles as
        // the id here.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void animalBarListsLoaderItemsAndDownloadsOnlineOnesBeforeReporting() throws Exception {
        Bar_BMenu_Animal bar = new Bar_BMenu_Animal(activity, null);
        bar.setModeListener(modeListener);
        WBHorizontalListView list = bar.findViewById(R.id.horizontalListView2);
        AnimalResourceLoader loader = new AnimalResourceLoader(activity);
        loader.loadResources();
        // The bar's list is checked against a second AnimalResourceLoader loaded here, so both
        // must list the same resources in the same order, which indexOf relies on.
        assertEquals(loader.getCount(), list.getChildCount());

        int cat = indexOf(loader, "face.cat");
        tap(list, cat);
        assertEquals(Arrays.asList("face.cat/animal"), got);

        int online = indexOf(loader, "face.panda");
        FrameResource panda = loader.getFrameResource(online);
        assertEquals(FrameResource.LocationType.ONLINE, panda.getStatus());
        tap(list, online);
        // Tapping an item whose status is ONLINE does not report it yet: got still holds only the
        // cat entry while the download runs.
        assertEquals(1, got.size());
        assertEquals(View.VISIBLE, progress(list, online).getVisibility());
        // the item shows its progress (child 2) until the download ends
        for (int i = 0; i < 500 && progress(list, online).getVisibility() == View.VISIBLE; i++) {
            // Up to 500 rounds of 10 ms, about five seconds, let the download finish in the
            // background. Idling the main looper runs whatever it posted back, and the loop stops
            // as soon as the progress view hides.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once the progress view is hidden, the resource must be on disk.
        assertTrue(panda.isDownloaded(activity));
        assertEquals(View.INVISIBLE, progress(list, online).getVisibility());
        // nor the download badge (child 1) any more
        assertEquals(View.INVISIBLE, ((ViewGroup) list.getChildAt(online)).getChildAt(1).getVisibility());
        // The same item, now downloaded, reports on the next tap, adding the second entry.
        tap(list, online);
        assertEquals(Arrays.asList("face.cat/animal", "face.panda/animal"), got);
    }

    private static View progress(WBHorizontalListView list, int position) {
        return ((ViewGroup) list.getChildAt(position)).getChildAt(2);
    }

    private static int indexOf(AnimalResourceLoader loader, String name) {
        for (int i = 0; i < loader.getCount(); i++) {
            if (loader.getResource(i).getName().equals(name)) return i;
        }
        // Fails with the missing name instead of returning -1, which would make tap use a wrong
        // child.
        throw new AssertionError(name);
    }

    @Test
    public void buttonBarsReportEachButtonsValue() {
        Bar_BMenu_Frame frameBar = new Bar_BMenu_Frame(activity, null);
        frameBar.setModeListener(modeListener);
        tap((WBHorizontalListView) frameBar.findViewById(R.id.frameListView), 0);
        tap((WBHorizontalListView) frameBar.findViewById(R.id.frameListView), 3);
        // Positions 0 and 3 report frame.1 and frame.4, so frame names count from 1.
        assertEquals(Arrays.asList("frame.1/frame", "frame.4/frame"), got);

        List<Object> values = new ArrayList<>();
        Bar_BMenu_MaskStyle maskBar = new Bar_BMenu_MaskStyle(activity, null);
        // These three bars report a bare value, so one values list collects them all in click
        // order.
        maskBar.setModeListener(values::add);
        Bar_BMenu_SplitCount countBar = new Bar_BMenu_SplitCount(activity, null);
        countBar.setOnModeChangeListener(values::add);
        Bar_BMenu_SplitStyle styleBar = new Bar_BMenu_SplitStyle(activity, null);
        styleBar.setSplitStyleChangeListener(values::add);
        for (int id : new int[]{R.id.mask_mode1, R.id.mask_mode2, R.id.mask_mode3, R.id.mask_mode4}) {
            maskBar.findViewById(id).performClick();
        }
        for (int id : new int[]{R.id.count_two, R.id.count_three, R.id.count_four}) {
            countBar.findViewById(id).performClick();
        }
        for (int id : new int[]{R.id.style_vertical, R.id.style_horizontal, R.id.style_diagonal}) {
            styleBar.findViewById(id).performClick();
        }
        // Mask modes give 1 to 4, split counts give the count itself (2 to 4), and styles give
        // their SplitStyle constant, all in click order.
        assertEquals(Arrays.<Object>asList(1, 2, 3, 4, 2, 3, 4, Bar_BMenu_SplitStyle.SplitStyle.VERTICAL,
                Bar_BMenu_SplitStyle.SplitStyle.HORIZONTAL, Bar_BMenu_SplitStyle.SplitStyle.DIAGONAL), values);
    }

    @Test
    public void editBarSendsItsThirteenCommandsAsTheLiteralsTheScreensCompare() {
        Bar_AMenu_Edit bar = new Bar_AMenu_Edit(activity, null);
        bar.setItemClickListener((v, command) -> got.add(command));
        // The thirteen buttons sit in the first child of the ImageLayout and are clicked in layout
        // order.
        ViewGroup row = (ViewGroup) ((ImageLayout) bar.findViewById(R.id.ImageLayout)).getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            row.getChildAt(i).performClick();
        }
        List<String> expected = Arrays.asList("edit_left90", "edit_right90", "edit_rotationleft",
                "edit_rotationright", "edit_eversion", "edit_upturn", "edit_zoom", "edit_narrow",
                "edit_up", "edit_down", "edit_left", "edit_right", "edit_reset");
        assertEquals(expected, got);
        // Java interns string literals, so assertSame passes only if the bar sends those literals
        // or interned strings, not strings built at run time.
        for (int i = 0; i < expected.size(); i++) {
            // CropFaceActivity and FaceJoinActivity compare with ==
            assertSame(expected.get(i), got.get(i));
        }
    }
}
