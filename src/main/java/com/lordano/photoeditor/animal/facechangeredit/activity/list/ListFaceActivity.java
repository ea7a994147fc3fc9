/*
 * Lets the user pick a face from a grid fragment and returns the chosen resource's name to the
 * caller as an activity result under the "resName" extra. initViews wires the grid's select and
 * lock listeners and the back button. Tapping a locked item opens a dialog that offers an
 * interstitial ad, and the ad path unlocks that item through the fragment. Back returns
 * RESULT_CANCELED with no data. The editor hooks inherited from BaseEditActivity are left empty,
 * and both bar getters return null.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.list;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lordano.photoeditor.animal.facechangeredit.R;
import com.lordano.photoeditor.animal.facechangeredit.activity.BaseEditActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.FaceChangeUtils;
import com.lordano.photoeditor.animal.facechangeredit.activity.list.adapter.FaceGridFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.aurona.lib.resource.Resource;

public class ListFaceActivity extends BaseEditActivity implements FaceGridFragment.FaceSelectListener {

    private View backButton;

    /**
     * Kept as a field so the ad callbacks can unlock a position after initViews has returned.
     */
    private FaceGridFragment gridFragment;

    /**
     * Called by the fragment for an item that may be used now. The caller reads the name from
     * "resName" in its result handler, and finish() closes this list at once.
     */
    @Override
    public void onFaceSelected(Resource resource) {
        Intent data = new Intent();
        data.putExtra("resName", resource.getName());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_list_face);

        FragmentManager fm = getSupportFragmentManager();
        // The fragment is declared in activity_list_face, so this lookup only works after
        // setContentView above.
        gridFragment = (FaceGridFragment) fm.findFragmentById(R.id.grids);
        gridFragment.setSelectListener(this);
        gridFragment.setLockListener(new FaceGridFragment.FaceLockListener() {

            // position is final so that the dialog's button listener can pass the same index on to
            // showAdThenSelect.
            public void onLockedItemClick(final int position) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ListFaceActivity.this);
                alertDialogBuilder.setMessage(R.string.dialog_showaddetail);
                alertDialogBuilder.setTitle(R.string.dialog_showadtitle);
                alertDialogBuilder.setPositiveButton(R.string.dialog_showadok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button starts the ad flow. The negative button only closes
                        // the dialog, so the item stays locked.
                        showAdThenSelect(position);
                    }
                });
                alertDialogBuilder.setNegativeButton(R.string.dialog_showadcancel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.create().show();
            }
        });


        backButton = findViewById(R.id.layout_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A cancelled result with no Intent, so the caller receives no "resName".
                setResult(RESULT_CANCELED, null);
                finish();
            }
        });
  // When this SDK check fails, the image view's bottom margin is set to zero. The cast requires
  // R.id.image to sit inside a RelativeLayout.
  if (!FaceChangeUtils.isSdkAtLeastTwo()) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(R.id.image).getLayoutParams();
            lp.bottomMargin = 0;
        }

    }

    // Shows an interstitial ad; the item is unlocked once the ad loads or fails to load.
    private void showAdThenSelect(final int position) {
        // A new ad object is made for each request and captured as final by the listener below.
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("");
        AdRequest request = new AdRequest.Builder().build();
        // showLoading() runs before loadAd. hideLoading() in onAdLoaded expects whatever it set
        // up.
        showLoading();
        interstitialAd.loadAd(request);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // On a load, the ad is shown and the item unlocked only when the ad reports itself
                // loaded. The unlock follows show() at once and does not wait for the ad to close.
                if (interstitialAd.isLoaded()) {
                    hideLoading();
                    interstitialAd.show();
                    // The fragment passes this to its adapter, which stores the unlock in
                    // preferences, so the item stays open on later visits.
                    gridFragment.unlockItem(position);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load also unlocks the item, so the user is never stuck behind an ad
                // that cannot load, nor behind the loading dialog.
                hideLoading();
                gridFragment.unlockItem(position);
            }
        });
    }

    @Override
    protected void onImageUriReady(Uri imageUri) {


    }

    @Override
    protected FrameLayout getToolBar() {


        // This screen supplies no toolbar frame, and getBottomBar below likewise supplies no
        // bottom bar.
        return null;
    }

    @Override
    protected FrameLayout getBottomBar() {

        return null;
    }

    @Override
    protected void onLayoutReady() {


    }

    @Override
    protected void onLayoutClosed() {


    }
}
