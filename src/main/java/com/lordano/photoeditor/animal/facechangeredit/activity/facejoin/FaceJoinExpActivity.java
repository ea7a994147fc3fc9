/*
 * Explanation screen for supply mode, opened from FaceJoinActivity's explanation link or from its
 * dialog. Its only action stores the acceptance that FaceJoinActivity reads in onResume, so on
 * return the checkbox there is checked. It reads no intent data, has no bars and creates or saves
 * no image, so the base-class hooks are left empty or return null.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.facejoin;

import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.lordano.photoeditor.animal.facechangeredit.R;
import com.lordano.photoeditor.animal.facechangeredit.activity.BaseEditActivity;
import com.lordano.photoeditor.animal.facechangeredit.application.InstaFaceApplication;

import org.aurona.lib.preference.PreferenceUtil;

public class FaceJoinExpActivity extends BaseEditActivity {
    @Override
    protected void initIntentData() {

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_exp_facejoin);
        BackClickListener backListener = new BackClickListener();
        findViewById(R.id.layout_back).setOnClickListener(backListener);
        findViewById(R.id.exp_accept_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accepting stores "accept" under "facejoin"/"supplyaccept", where FaceJoinActivity
                // reads it, and closes.
                // Leaving with back writes nothing.
                PreferenceUtil.setValue(InstaFaceApplication.getContext(), "facejoin", "supplyaccept", "accept");
                finish();
            }
        });
    }

    @Override
    protected FrameLayout getBottomBar() {
        return null;
    }

    @Override
    protected FrameLayout getToolBar() {
        return null;
    }

    @Override
    protected void createResultBitmap() {

    }

    @Override
    protected void onImageUriReady(Uri savedUri) {

    }
}
