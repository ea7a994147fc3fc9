/*
 * Drives the face list screen through a locked item under Robolectric. The first tap only raises a
 * dialog asking to watch an ad. Accepting it and draining the main looper clears the lock. A
 * second tap then finishes the screen with the item's resource name as its result. Grid cells are
 * read directly by position, so the activity must be set up and made visible before they exist.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.lordano.photoeditor.animal.facechangeredit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ListFaceActivityTest {

    private static final int MONKEY = 5; // the locked face

    /**
     * Reads the lock overlay of the cell at MONKEY. getChildAt sees only laid-out children, so the
     * grid must have been drawn first.
     */
    private static View lockOf(GridView grid) {
        return grid.getChildAt(MONKEY).findViewById(R.id.imgLock);
    }

    @Test
    public void lockedFaceUnlocksAfterTheAdAndThenReturnsItsName() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ListFaceActivity.class);
        ListFaceActivity activity = Robolectric.buildActivity(ListFaceActivity.class, start).setup().visible().get();
        // Runs posted main-thread work so the grid has built its cells before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.frame_gridView);
        assertEquals(View.VISIBLE, lockOf(grid).getVisibility());

        // A tap on a locked cell must not finish the screen; it only raises the confirm dialog
        // checked below.
        grid.performItemClick(grid.getChildAt(MONKEY), MONKEY, MONKEY);
        assertFalse(activity.isFinishing());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_showaddetail), shadowOf(ask).getMessage());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the ad stand-in fails to load
        assertEquals(View.INVISIBLE, lockOf(grid).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog is gone

        // The same position is tapped again; with the lock gone it now ends the screen with
        // RESULT_OK and the resource name.
        grid.performItemClick(grid.getChildAt(MONKEY), MONKEY, MONKEY);
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("face.monkey", shadow.getResultIntent().getStringExtra("resName"));
    }
}
