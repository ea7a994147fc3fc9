/*
 * Screen that combines the user's photo (pic1) with a second image (pic2) in a FaceJoinView, in
 * one of two modes. initIntentData reads the mode, scene, user id and resource id from the intent
 * and builds the online frame resource; initViews then inflates the layout, chooses pic2 and wires
 * sharing and the edit bar; onResume loads the photo once. The "facejoin"/"supplyaccept"
 * preference is shared with FaceJoinExpActivity and drives the checkbox. On sharing,
 * createResultBitmap supplies resultBitmap and saveFormat, and onImageUriReady posts the saved
 * image to Instagram.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.facejoin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordano.photoeditor.animal.facechangeredit.R;
import com.lordano.photoeditor.animal.facechangeredit.activity.BaseEditActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.FaceChangeUtils;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.Bar_AMenu_Edit;
import com.lordano.photoeditor.animal.facechangeredit.application.InstaFaceApplication;
import com.lordano.photoeditor.animal.facechangeredit.view.FaceJoinView;
import com.lordano.photoeditor.animal.facechangeredit.widget.GradientImageView;
import com.lordano.photoeditor.animal.facechangeredit.widget.ImageLayout;

import java.util.HashMap;

import org.aurona.lib.app.AppInstallUtil;
import org.aurona.lib.bitmap.AssetBitmapUtil;
import org.aurona.lib.bitmap.AsyncBitmapLoader;
import org.aurona.lib.bitmap.BitmapLoadListener;
import org.aurona.lib.bitmap.output.share.ShareUtil;
import org.aurona.lib.packages.SharePackages;
import org.aurona.lib.preference.PreferenceUtil;
import org.aurona.lib.resource.FrameResource;
import org.aurona.lib.resource.Resource;
import org.aurona.lib.screen.ScreenUtils;

public class FaceJoinActivity extends BaseEditActivity {


    /**
     * join takes pic2 from an online frame and needs a user id; supply uses a bundled mask chosen
     * by scene.
     */
    public static enum JoinMode {
        join, supply;
    }

    /**
     * Null when the "uri" extra is missing; onResume then shows a warning and closes the screen.
     */
    private Uri imageUri;
    /**
     * Set before the load starts, so later resumes never load the photo again.
     */
    private boolean imageLoaded;


    private Bitmap sourceBitmap;

    private FaceJoinView faceJoinView;

    private JoinMode mode = JoinMode.join;
    private FaceJoinHomeActivity.FaceJoinScene scene = FaceJoinHomeActivity.FaceJoinScene.kissme;

    /**
     * Built in initIntentData and used by initViews only in join mode to fetch pic2.
     */
    private FrameResource frameResource;

    private CheckBox expCheckBox;

    /**
     * Built on first need and reused for later share taps.
     */
    private AlertDialog expDialog;

    /**
     * Overwritten by the "userid" extra, which may be null in supply mode. Join mode uses it as
     * the watermark and in the share text.
     */
    private String userId = "";


    @Override
    protected void initIntentData() {
        Intent intent = getIntent();
        String uriStr = intent.getStringExtra("uri");
        // A missing extra keeps the Uri null rather than failing here.
        imageUri = uriStr == null ? null : Uri.parse(uriStr);

        String modestr = intent.getStringExtra("property");

        // A missing or blank mode or scene closes the screen before frameResource is created;
        // initViews and onResume then do nothing.
        if (modestr == null || modestr.trim().equals("")) {
            finish();
            return;
        }

        String scenestr = intent.getStringExtra("scene");

        if (scenestr == null || scenestr.trim().equals("")) {
            finish();
            return;
        }


        // valueOf throws IllegalArgumentException for a string that names no constant, so the
        // extras must match the enum names exactly.
        mode = JoinMode.valueOf(JoinMode.class, modestr);
        scene = FaceJoinHomeActivity.FaceJoinScene.valueOf(FaceJoinHomeActivity.FaceJoinScene.class, scenestr);

        userId = intent.getStringExtra("userid");


        String id = intent.getStringExtra("resid");


        // The download address is the base address plus "facejoin/", the id and ".png"; for an id
        // "a1" it ends in "facejoin/a1.png". In supply mode the id may be null and is used as it
        // is.
        frameResource = new FrameResource();
        frameResource.setContext(this);
        frameResource.setName(id);
        frameResource.setLocationType(Resource.LocationType.ONLINE);
        frameResource.setDownloadUrl(FaceChangeUtils.getBaseUrl() + "facejoin/" + id + ".png");
        // Join mode also needs a non-blank user id and resource id. Otherwise the screen closes,
        // and initViews and onResume do nothing because faceJoinView stays null.
        if (mode == JoinMode.join) {
            if (userId == null || id == null) {
                finish();
                return;
            }
            if (userId.trim().equals("") || id.trim().equals("")) {
                finish();
                return;
            }
        }

        HashMap<String, String> entrydata = new HashMap<String, String>();
        entrydata.put("FaceJoinEnter", modestr);
    }

    @Override
    protected void initViews() {
        // A launch initIntentData rejected never inflates the layout.
        if (!isFinishing()) {
            setContentView(R.layout.activity_main_facejoin);
            BackClickListener backListener = new BackClickListener();
            findViewById(R.id.layout_back).setOnClickListener(backListener);
            View shareView = findViewById(R.id.layout_share);
            // Default share action: it shares only when Instagram is installed and shows a warning
            // otherwise. Supply mode replaces it below.
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isinstagramInstalled = AppInstallUtil.isInstalled(InstaFaceApplication.getContext(), SharePackages.INSTAGRAM);
                    if (isinstagramInstalled) {
                        ShareClickListener shareListener = new ShareClickListener();
                        shareListener.onClick(view);
                    } else {
                        Toast.makeText(InstaFaceApplication.getContext(), R.string.warning_no_installed_instagram,
                                Toast.LENGTH_LONG).show();
                    }
                }
            });

            TextView expView = findViewById(R.id.expdes);
            expView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(FaceJoinActivity.this, FaceJoinExpActivity.class);
                    startActivity(intent);
                }
            });


            FrameLayout facemarklayout = findViewById(R.id.facemarklayout);
            faceJoinView = findViewById(R.id.size);
            // The user id is passed as the watermark in both modes.
            faceJoinView.setWatermarkID(userId);
            faceJoinView.setScene(scene);

            expCheckBox = findViewById(R.id.checkexp);
            // The checkbox and FaceJoinExpActivity write the same preference. Unchecking stores
            // "", which isSupplyAccepted treats as not accepted.
            expCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        PreferenceUtil.setValue(InstaFaceApplication.getContext(), "facejoin", "supplyaccept", "accept");
                    } else {
                        PreferenceUtil.setValue(InstaFaceApplication.getContext(), "facejoin", "supplyaccept", "");
                    }

                }
            });

            // Supply mode hides the watermark strip, shows the explanation row and picks the mask
            // asset by scene. It also adds a condition to sharing: the checkbox must be checked.
            if (mode == JoinMode.supply) {
                faceJoinView.setPic2Gravity(GradientImageView.GradientGravity.all);

                if (scene == FaceJoinHomeActivity.FaceJoinScene.kissme) {
                    faceJoinView.setPic2(AssetBitmapUtil.getImageFromAssets(getResources(), "ui/joinmask1.png"));
                }
                if (scene == FaceJoinHomeActivity.FaceJoinScene.justjoin) {
                    faceJoinView.setPic2(AssetBitmapUtil.getImageFromAssets(getResources(), "ui/joinmask2.png"));
                }
                if (scene == FaceJoinHomeActivity.FaceJoinScene.cutepets) {
                    faceJoinView.setPic2(AssetBitmapUtil.getImageFromAssets(getResources(), "ui/joinmask3.png"));
                }

                facemarklayout.setVisibility(View.INVISIBLE);
                findViewById(R.id.explayout).setVisibility(View.VISIBLE);

                shareView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        boolean isinstagramInstalled = AppInstallUtil.isInstalled(InstaFaceApplication.getContext(), SharePackages.INSTAGRAM);
                        if (isinstagramInstalled) {
                            if (expCheckBox.isChecked()) {
                                ShareClickListener shareListener = new ShareClickListener();
                                shareListener.onClick(view);

                            } else {
                                // Without acceptance, a dialog offers the explanation screen; OK
                                // opens it and cancel only closes the dialog.
                                if (expDialog == null) {
                                    DialogInterface.OnClickListener mYesListener = new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(FaceJoinActivity.this, FaceJoinExpActivity.class);
                                            startActivity(intent);
                                        }
                                    };

                                    DialogInterface.OnClickListener mNoListener = new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                        }
                                    };

                                    expDialog = new AlertDialog.Builder(FaceJoinActivity.this).setTitle(R.string.facejoinalert)
                                            .setNegativeButton(R.string.alert_dialog_cancel, mNoListener)
                                            .setPositiveButton(R.string.alert_dialog_ok, mYesListener).create();
                                }
                                expDialog.show();
                            }

                        } else {
                            Toast.makeText(InstaFaceApplication.getContext(), R.string.warning_no_installed_instagram, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                // Join mode takes pic2 from the online frame, downloaded first when it is not on disk
                // yet. If the download fails too, pic2 is left unset.
                frameResource.loadImage(this, new FrameResource.Callback() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap) {
                        faceJoinView.setPic2(bitmap);


                    }

                    @Override
                    public void onImageLoadFailed() {
                        // The retry passes this same callback, so a load after a download reaches
                        // the same success and failure handling. A retry is tried only when
                        // isDownloaded reports false, so a failed load of a file already on disk
                        // is not retried.
                        final FrameResource.Callback loadAgain = this;
                        if (!frameResource.isDownloaded(FaceJoinActivity.this)) {
                            frameResource.download(FaceJoinActivity.this, new FrameResource.DownloadListener() {
                                @Override
                                public void onDownloadSuccess(String path) {
                                    frameResource.loadImage(FaceJoinActivity.this, loadAgain);
                                }

                                @Override
                                public void onDownloadFailed() {
                                }
                            });
                        }
                    }
                });

            }

            Bar_AMenu_Edit bottbar = findViewById(R.id.edit_bar);

            bottbar.setItemClickListener(new EditActionListener());

            // The view is made square with a side equal to the smaller of dpToPx(screen height
            // minus 100) and the screen width. The watermark strip gets the same width and a tenth
            // of that height. For example, on a 1080-wide screen where holesize comes out above
            // 1080, the side is 1080 and the strip is 108 tall.
            int height = ScreenUtils.getScreenHeight(this);

            int allheight = height - 100;

            int holesize = ScreenUtils.dpToPx(this, allheight);
            int maxsize = ScreenUtils.getScreenWidth(this);
            if (holesize > maxsize) {
                android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) faceJoinView.getLayoutParams();
                lp.width = maxsize;
                lp.height = maxsize;

                android.widget.FrameLayout.LayoutParams llp = (android.widget.FrameLayout.LayoutParams) facemarklayout.getLayoutParams();
                llp.width = maxsize;
                llp.height = maxsize / 10;

            } else {
                android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) faceJoinView.getLayoutParams();
                lp.width = holesize;
                lp.height = holesize;

                android.widget.FrameLayout.LayoutParams llp = (android.widget.FrameLayout.LayoutParams) facemarklayout.getLayoutParams();
                llp.width = holesize;
                llp.height = holesize / 10;
            }
        }

    }


    /**
     * Only the exact stored value "accept" counts; a null value or "" gives false.
     */
    private boolean isSupplyAccepted() {

        String acceptstr = PreferenceUtil.getValue(InstaFaceApplication.getContext(), "facejoin", "supplyaccept");
        if (acceptstr != null) {
            if (acceptstr.equals("accept")) {
                return true;
            }
        }


        return false;
    }


    @Override
    protected FrameLayout getBottomBar() {
        return findViewById(R.id.bottom_bar);
    }

    @Override
    protected FrameLayout getToolBar() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null when initIntentData closed the screen before the layout was inflated.
        if (faceJoinView == null) {
            return;
        }
        boolean isaccept = isSupplyAccepted();

        // The box is only ever checked here, never unchecked, so an acceptance made on the
        // explanation screen shows up on return. Checking it fires the listener, which stores
        // "accept" again.
        if (isaccept) {
            expCheckBox.setChecked(true);
        }

        if (!imageLoaded) {
            imageLoaded = true;
            if (imageUri != null) {
                showLoading();
                // The photo is loaded with 640 as its size limit. A null result is still passed to
                // setPic1 before the warning appears and the screen closes.
                AsyncBitmapLoader.loadBitmap(this, imageUri, 640, new BitmapLoadListener() {

                    @Override
                    public void onBitmapLoaded(Bitmap loadedImage) {
                        hideLoading();
                        sourceBitmap = loadedImage;
                        faceJoinView.setPic1(sourceBitmap);

                        if (sourceBitmap == null) {
                            Toast.makeText(InstaFaceApplication.getContext(), R.string.warning_failed_getfacejoin, Toast.LENGTH_LONG).show();

                            finish();
                        }

                    }
                });
            } else {

                Toast.makeText(InstaFaceApplication.getContext(), R.string.warning_no_image, Toast.LENGTH_LONG).show();

                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (faceJoinView != null) {
            faceJoinView.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * Maps edit bar parameters to view transforms: rotation in 90 or 3 degree steps, moves of 10
     * units, and zoom by 0.9 or its inverse. Zooming in and then out therefore returns to the same
     * scale (0.9 × 1/0.9 = 1).
     */
    private class EditActionListener implements ImageLayout.ImageEditListener {

        @Override
        public void onItemClick(View v, String param) {
            if (param == "edit_right90") {
                faceJoinView.rotate(90);
            } else if (param == "edit_left90") {
                faceJoinView.rotate(-90);
            } else if (param == "edit_eversion") {
                faceJoinView.flip(180);
            } else if (param == "edit_upturn") {
                faceJoinView.flip(0);
            } else if (param == "edit_zoom") {
                faceJoinView.zoom(1.0f / 0.9f);
            } else if (param == "edit_narrow") {
                faceJoinView.zoom(0.9f);
            } else if (param == "edit_reset") {
                faceJoinView.reset();
            } else if (param == "edit_down") {
                faceJoinView.move(0, 10);
            } else if (param == "edit_up") {
                faceJoinView.move(0, -10);
            } else if (param == "edit_left") {
                faceJoinView.move(-10, 0);
            } else if (param == "edit_right") {
                faceJoinView.move(10, 0);
            } else if (param == "edit_rotationleft") {
                faceJoinView.rotate(-3);
            } else if (param == "edit_rotationright") {
                faceJoinView.rotate(3);
            }
        }

    }

    @Override
    protected void createResultBitmap() {
        if (mode == JoinMode.join) {
            resultBitmap = faceJoinView.getResult(mode);
            saveFormat = Bitmap.CompressFormat.PNG;
        } else {
            resultBitmap = faceJoinView.getResult(mode);
        }
    }

    @Override
    protected void onImageUriReady(Uri savedUri) {
        ShareUtil.shareToApp(FaceJoinActivity.this, SharePackages.INSTAGRAM, "", getShareText(), savedUri);

        HashMap<String, String> shareHashMap = new HashMap<String, String>();
        shareHashMap.put("FaceJoinShare", mode.toString());
        if (mode == JoinMode.supply) {
            String countstr = PreferenceUtil.getValue(InstaFaceApplication.getContext(), "facejoin_" + scene.toString(), "supply");
            if (countstr == null) {
                countstr = "0";
            }
            int count = 0;
            try {
                count = Integer.valueOf(countstr);
            } catch (Exception e) {
            }
            PreferenceUtil.setValue(InstaFaceApplication.getContext(), "facejoin_" + scene.toString(), "supply", String.valueOf(count + 1));
        }
    }

    /**
     * Join texts tag the user id with @; supply texts use fixed tags. Any scene not listed leaves
     * the text empty.
     */
    private String getShareText() {
        String shareTitle = "";
        if (mode == JoinMode.join) {
            if (scene == FaceJoinHomeActivity.FaceJoinScene.kissme) {
                shareTitle = "#instaface2 #facejoin2like #thanks #for #kiss @" + userId;
            }
            if (scene == FaceJoinHomeActivity.FaceJoinScene.justjoin) {
                shareTitle = "#instaface2 #facejoin2like @" + userId;
            }
            if (scene == FaceJoinHomeActivity.FaceJoinScene.cutepets) {
                shareTitle = "#instaface2 #facejoin2like #love #dog #cat @" + userId;
            }
        }
        if (mode == JoinMode.supply) {
            if (scene == FaceJoinHomeActivity.FaceJoinScene.kissme) {
                shareTitle = "#instaface2 #facejoin4likes #kissme #followme";
            }
            if (scene == FaceJoinHomeActivity.FaceJoinScene.justjoin) {
                shareTitle = "#instaface2 #facejoin4likes";
            }
            if (scene == FaceJoinHomeActivity.FaceJoinScene.cutepets) {
                shareTitle = "#instaface2 #facejoin4likes #love #my #dog #cat";
            }
        }

        return shareTitle;
    }
}
