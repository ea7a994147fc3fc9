/*
 * Loads a photo, lets the user frame a face with toolbar commands, and on accept saves the crop to
 * a file and hands off to a face editor or back to the caller. initIntentData reads the mode and
 * image source, and onResume loads the bitmap into FaceCropView once per start, guarded by
 * cropLoaded. onStop and onDestroy detach and recycle it. performCrop chooses the next screen from
 * faceMode, often behind an interstitial picked by the static counters in AdManager, which the
 * other open methods share. A banner is reloaded on each start through a Facebook, AdMob, StartApp
 * fallback chain.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lordano.photoeditor.animal.facechangeredit.Ads.manager.AdManager;
import com.lordano.photoeditor.animal.facechangeredit.Ads.activity.FullScreenAdBasic;
import com.lordano.photoeditor.animal.facechangeredit.Ads.activity.FullScreenAdGradient;
import com.lordano.photoeditor.animal.facechangeredit.Ads.activity.FullScreenAdRoundRect;
import com.lordano.photoeditor.animal.facechangeredit.Ads.b.ConnectivityReceiver;
import com.lordano.photoeditor.animal.facechangeredit.Ads.c.AdCache;
import com.lordano.photoeditor.animal.facechangeredit.R;
import com.lordano.photoeditor.animal.facechangeredit.activity.main.FaceBlendActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.main.FaceGradientActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.main.FaceMaskActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.main.FaceSplitActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.Bar_AMenu_Edit;
import com.lordano.photoeditor.animal.facechangeredit.application.InstaFaceApplication;
import com.lordano.photoeditor.animal.facechangeredit.view.FaceCropView;
import com.lordano.photoeditor.animal.facechangeredit.widget.ImageLayout;
import com.baiwang.permission.PermissionHelper;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import org.aurona.lib.bitmap.AsyncBitmapLoader;
import org.aurona.lib.bitmap.BitmapLoadListener;
import org.aurona.lib.file.ImageFileLoader;
import org.aurona.lib.screen.ScreenUtils;

public class CropFaceActivity extends BaseEditActivity {

    /**
     * Used as is when the "mode" extra is missing, or when it does not match a FaceMode constant.
     */
    HomeActivity.FaceMode faceMode = HomeActivity.FaceMode.FACE_GRADIENT;
    Bar_AMenu_Edit editBar;
    /**
     * Chooses which FaceCropView setter applyBitmap uses; it is set by initIntentData and cleared
     * after the next bitmap is applied.
     */
    boolean hasModeExtra = false;
    private View backView;
    private View acceptView;
    /**
     * Holds the full source bitmap shown in the crop view, not the crop result, which performCrop
     * builds separately.
     */
    private Bitmap croppedBitmap;
    private PermissionHelper permissionHelper;
    private FaceCropView faceCropView;
    private Uri imageUri;
    /**
     * Guards onResume so the image is loaded once per visible period; onStop and performCrop reset
     * it so the next resume reloads.
     */
    private boolean cropLoaded = false;
    private RelativeLayout adLayout;

    @Override
    protected void initIntentData() {
        Intent intent = getIntent();
        String strUri = intent.getStringExtra("uri");
        String strFaceMode = intent.getStringExtra("mode");
        // Extras are read only when both are present and the mode is non-empty; otherwise imageUri
        // stays null and onResume falls back to the shared bitmap, or finishes if there is none.
        if (strFaceMode != null && strUri != null && !strFaceMode.equals("")) {
            try {
                // An unknown name makes valueOf throw, which is swallowed, so faceMode keeps its
                // default while hasModeExtra is still set.
                faceMode = HomeActivity.FaceMode.valueOf(strFaceMode);
            } catch (Exception e) {

            }
            hasModeExtra = true;
            // An empty "uri" extra means the image was passed in memory through
            // InstaFaceApplication rather than as a URI.
            if (strUri != null && !strUri.equals("")) {
                imageUri = Uri.parse(strUri);
            } else {
                if (InstaFaceApplication.getSharedBitmap() != null) {
                    // applyBitmap sets cropLoaded, so the later onResume skips its own load for
                    // this bitmap.
                    applyBitmap(InstaFaceApplication.getSharedBitmap());
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {

        setContentView(R.layout.activity_crop_face);

        faceCropView = findViewById(R.id.facecrop);
        backView = findViewById(R.id.layout_back);
        backView.setOnClickListener(new BackClickListener());
        acceptView = findViewById(R.id.layout_accept);
        acceptView.setOnClickListener(new AcceptClickListener());

        editBar = findViewById(R.id.edit_bar);
        editBar.setItemClickListener(new ToolbarItemClickListener());

        // The crop view fills the screen width, and its height is the screen height less 100 dp,
        // converted to pixels; on an 800 dp tall screen that is 700 dp.
        int h = ScreenUtils.dpToPx(this, ScreenUtils.getScreenHeightDp(this) - 100);
        // The params object is changed in place; no setLayoutParams call follows.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) faceCropView.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(this);
        params.height = h;

        if (!FaceChangeUtils.isSdkAtLeastTwo()) {
            RelativeLayout.LayoutParams tparams = (RelativeLayout.LayoutParams) findViewById(R.id.toolbar).getLayoutParams();
            tparams.bottomMargin = 0;
        }
        permissionHelper = new PermissionHelper(this);
        // Request code 3 matches the one used by AcceptClickListener, so a grant reported for that
        // request leads to a delayed crop.
        permissionHelper.setPermissionCallback(new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionResult(int requestCode) {
                switch (requestCode) {
                    case 3:
                        scheduleCrop();
                        break;
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        adLayout = findViewById(R.id.adView);
        // When offline, no banner is requested and the container is hidden so it takes no space.
        // Each start replaces the banner of the last one.
        adLayout.removeAllViews();
        if (ConnectivityReceiver.isNetworkAvailable()) {
            adLayout.setVisibility(View.VISIBLE);
            loadAd(true, false, false);
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    //ad load
    private void loadAd(boolean loadFaceBookAd, boolean loadAdMobAd, boolean loadDefaultAd) {

        // Only the first true flag is acted on, in the order Facebook, AdMob, default. Each
        // failure callback calls back in with the next flag, giving the chain Facebook, then
        // AdMob, then StartApp.
        try {
            if (loadFaceBookAd) {
                adLayout.addView(AdManager.createFacebookBanner(this, new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // The failed Facebook view stays in adLayout; the AdMob banner is added
                        // beside it.
                        loadAd(false, true, false);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                }));
            } else if (loadAdMobAd) {
                adLayout.addView(AdManager.createAdMobBanner(this, new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // StartApp is the last step and has no failure listener, so the chain
                        // stops there.
                        loadAd(false, false, true);
                    }
                }));
            } else if (loadDefaultAd) {
                adLayout.addView(AdManager.createStartAppBanner(this));
            }
        } catch (Exception e) {
            // Any exception while building a banner hides the container for this start.
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty because loading by URI is done in onResume, where the crop view already exists.
     */
    @Override
    protected void loadImageUri(Uri uri) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!cropLoaded) {
            cropLoaded = true;
            // The size comes from FaceChangeUtils and is passed to the loader to bound the decoded
            // bitmap.
            int imagesize = FaceChangeUtils.getMinImageSize();
            if (imageUri != null) {
                showLoading();
                // Loads off the caller's flow; the listener applies the result and hides the
                // loading view started just above.
                AsyncBitmapLoader.loadBitmap(this, imageUri, imagesize, new BitmapLoadListener() {
                    @Override
                    public void onBitmapLoaded(Bitmap b) {
                        applyBitmap(b);
                        hasModeExtra = false;
                        hideLoading();
                    }
                });
            } else {
                if (InstaFaceApplication.getSharedBitmap() != null) {
                    applyBitmap(InstaFaceApplication.getSharedBitmap());
                } else {
                    // With neither a URI nor a shared bitmap there is nothing to crop, so the
                    // screen closes.
                    finish();
                }
            }
        }
    }

    protected void onStop() {
        super.onStop();
        // The view is detached before recycling so it never draws a recycled bitmap.
        faceCropView.setPictureImageBitmapWithStatKeep(null);
        faceCropView.clearView();
        // Only a bitmap decoded from a URI is recycled here; a shared bitmap is still held by
        // InstaFaceApplication and is reapplied on the next resume.
        if (imageUri != null) {
            if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
                croppedBitmap.recycle();
            }
            croppedBitmap = null;
        }
        cropLoaded = false;
    }

    protected void onDestroy() {
        // Unlike onStop, the bitmap is recycled whatever its source, and the shared reference is
        // dropped so the application no longer holds it.
        faceCropView.setPictureImageBitmap(null);
        faceCropView.clearView();

        if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
            croppedBitmap.recycle();
        }
        croppedBitmap = null;
        InstaFaceApplication.setSharedBitmap(null);
        System.gc();
        super.onDestroy();
    }

    private void applyBitmap(Bitmap bitmap) {
        // Applying the same bitmap again, as when onResume reapplies the shared one, skips
        // recycling; otherwise the old bitmap is detached from the view with the same setter
        // choice used below, then recycled.
        if (bitmap != croppedBitmap) {
            if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
                // While a mode extra is pending, the plain setter is used. Otherwise the StatKeep
                // setter is used. hasModeExtra is cleared at the end, so only the first bitmap
                // after initIntentData takes the plain path.
                if (hasModeExtra) {
                    faceCropView.setPictureImageBitmap(null);
                } else {
                    faceCropView.setPictureImageBitmapWithStatKeep(null);
                }
                croppedBitmap.recycle();
                croppedBitmap = null;
            }
        }
        System.gc();
        croppedBitmap = bitmap;
        if (hasModeExtra) {
            faceCropView.setPictureImageBitmap(croppedBitmap);
        } else {
            faceCropView.setPictureImageBitmapWithStatKeep(croppedBitmap);
        }
        // imageUri is null when the bitmap came from the application, so the view receives null in
        // that case.
        faceCropView.setPictureUri(imageUri);
        faceCropView.refreshView();
        faceCropView.setBackgroundColor(Color.BLACK);
        // Marks the image as loaded so a following onResume does not load it again.
        cropLoaded = true;
        hasModeExtra = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        permissionHelper.handleResult(requestCode, permissions, results);
    }

    private void scheduleCrop() {
        // The 200 ms delay returns control to the message loop before the crop runs, so the
        // loading view can appear first. The Handler is bound to the calling thread's looper.
        showLoading();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                performCrop();
            }
        }, 200);
    }

    private void performCrop() {
        // The crop result is a new bitmap, separate from croppedBitmap; 720 is passed to the view
        // as its size argument.
        Bitmap b = faceCropView.getCroppedBitmap(720);
        // The view is cleared before leaving, so the screen shows no picture when it is resumed.
        faceCropView.setPictureImageBitmapWithStatKeep(null);
        faceCropView.setPictureUri(null);

        // Every mode except CUSTOM writes face.jpg; CUSTOM writes customface.jpg and returns to
        // the caller instead of opening an editor.
        if (faceMode != HomeActivity.FaceMode.CUSTOM) {
            ImageFileLoader.saveBitmap("face.jpg", b);
        } else {
            ImageFileLoader.saveBitmap("customface.jpg", b);
        }

        // The crop is recycled right after saving because the next screen is given no bitmap, only
        // what was written to the file.
        if (b != null && !b.isRecycled()) {
            b.recycle();
        }

        // At most one of these checks matches, since faceMode holds a single value.
        if (faceMode == HomeActivity.FaceMode.FACE_GRADIENT) {
            openFaceGradient();
        }

        if (faceMode == HomeActivity.FaceMode.FACE_SPLIT) {
            openFaceSplit();
        }

        if (faceMode == HomeActivity.FaceMode.FACE_BLEND) {
            openFaceBlend();
        }

        if (faceMode == HomeActivity.FaceMode.FACE_MASK) {
            openFaceMask();
        }

        if (faceMode == HomeActivity.FaceMode.CUSTOM) {
            // The result Intent carries no data; a caller has only the saved file to read.
            setResult(RESULT_OK, new Intent());
            finish();
        }

        // As in onStop, only a URI-decoded source is recycled, and cropLoaded is reset so
        // returning to this screen reloads the image.
        if (imageUri != null) {
            if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
                croppedBitmap.recycle();
            }
            croppedBitmap = null;
        }
        cropLoaded = false;
        hideLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 100 to 400 are the ones the open methods pass when they launch a full-screen ad
        // activity. Once that activity returns, with any result code, the matching editor opens:
        // 100 gradient, 200 split, 300 blend, 400 mask.
        if (requestCode == 100) {
            startActivity(new Intent(CropFaceActivity.this, FaceGradientActivity.class));
        } else if (requestCode == 200) {
            startActivity(new Intent(CropFaceActivity.this, FaceSplitActivity.class));
        } else if (requestCode == 300) {
            startActivity(new Intent(CropFaceActivity.this, FaceBlendActivity.class));
        } else if (requestCode == 400) {
            startActivity(new Intent(CropFaceActivity.this, FaceMaskActivity.class));
        }
    }

    /**
     * Opens the gradient editor, possibly behind an interstitial. Offline, the editor opens
     * directly and the rotation is not advanced. Online, AdManager.adRotationIndex picks the ad network
     * and then steps 0, 1, 2, 0. The counter is static and shared with the other open methods, so
     * consecutive crops in any mode take turns.
     */
    private void openFaceGradient() {
        if (ConnectivityReceiver.isNetworkAvailable()) {
            switch (AdManager.adRotationIndex) {
                case 0:
                    // Both closing and failing to load open the editor, so the user reaches it
                    // whether or not the ad shows.
                    AdManager.showAdMobInterstitial(new com.google.android.gms.ads.AdListener() {
                        public void onAdClosed() {
                            startActivity(new Intent(CropFaceActivity.this, FaceGradientActivity.class));
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            startActivity(new Intent(CropFaceActivity.this, FaceGradientActivity.class));
                        }
                    });
                    break;
                case 1:
                    if (AdCache.adDetails != null) {
                        // fullScreenIndex picks the ad layout: 1 Basic, 2 Gradient, 3 RoundRect.
                        // At 3 it is set to 0 and then incremented to 1, so the cycle is 1, 2, 3,
                        // 1. For any other value no activity starts and only the counter advances.
                        if (AdManager.fullScreenIndex == 1) {
                            startActivityForResult(new Intent(CropFaceActivity.this, FullScreenAdBasic.class).putExtra("resultCode", 100), 100);
                        } else if (AdManager.fullScreenIndex == 2) {
                            startActivityForResult(new Intent(CropFaceActivity.this, FullScreenAdGradient.class).putExtra("resultCode", 100), 100);
                        } else if (AdManager.fullScreenIndex == 3) {
                            AdManager.fullScreenIndex = 0;
                            startActivityForResult(new Intent(CropFaceActivity.this, FullScreenAdRoundRect.class).putExtra("resultCode", 100), 100);
                        }
                        AdManager.fullScreenIndex++;
                    } else {
                        startActivity(new Intent(CropFaceActivity.this, FaceGradientActivity.class));
                    }
                    break;
                case 2:
                    // Only adHidden and adNotDisplayed open the editor; displayed and clicked
                    // events leave the navigation to adHidden.
                    AdManager.showStartAppInterstitial(CropFaceActivity.this, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                        @Override
                        public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                            startActivity(new Intent(CropFaceActivity.this, FaceGradientActivity.class));
                        }

                        @Override
                        public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                        }

                        @Override
                        public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                            startActivity(new Intent(CropFaceActivity.this, FaceGradientActivity.class));
                        }

                        @Override
                        public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                        }
                    });
                    break;
                default:
                    startActivity(new Intent(CropFaceActivity.this, FaceGradientActivity.class));
                    break;
            }
            AdManager.adRotationIndex++;
            if (AdManager.adRotationIndex > 2) {
                AdManager.adRotationIndex = 0;
            }
        } else {
            startActivity(new Intent(CropFaceActivity.this, FaceGradientActivity.class));
        }
    }

    /**
     * Same ad rotation as openFaceGradient, but it ends in FaceSplitActivity and uses request code
     * 200, which onActivityResult maps back to that editor.
     */
    private void openFaceSplit() {
        if (ConnectivityReceiver.isNetworkAvailable()) {
            switch (AdManager.adRotationIndex) {
                case 0:
                    AdManager.showAdMobInterstitial(new com.google.android.gms.ads.AdListener() {
                        public void onAdClosed() {
                            startActivity(new Intent(CropFaceActivity.this, FaceSplitActivity.class));
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            startActivity(new Intent(CropFaceActivity.this, FaceSplitActivity.class));
                        }
                    });
                    break;
                case 1:
                    // Without cached ad details the full-screen ad is skipped and the editor opens
                    // directly, though adRotationIndex still advances below.
                    if (AdCache.adDetails != null) {
                        if (AdManager.fullScreenIndex == 1) {
                            startActivityForResult(new Intent(CropFaceActivity.this, FullScreenAdBasic.class).putExtra("resultCode", 200), 200);
                        } else if (AdManager.fullScreenIndex == 2) {
                            startActivityForResult(new Intent(CropFaceActivity.this, FullScreenAdGradient.class).putExtra("resultCode", 200), 200);
                        } else if (AdManager.fullScreenIndex == 3) {
                            AdManager.fullScreenIndex = 0;
                            startActivityForResult(new Intent(CropFaceActivity.this, FullScreenAdRoundRect.class).putExtra("resultCode", 200), 200);
                        }
                        AdManager.fullScreenIndex++;
                    } else {
                        startActivity(new Intent(CropFaceActivity.this, FaceSplitActivity.class));
                    }
                    break;
                case 2:
                    AdManager.showStartAppInterstitial(CropFaceActivity.this, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                        @Override
                        public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                            startActivity(new Intent(CropFaceActivity.this, FaceSplitActivity.class));
                        }

                        @Override
                        public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                        }

                        @Override
                        public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                            startActivity(new Intent(CropFaceActivity.this, FaceSplitActivity.class));
                        }

                        @Override
                        public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                        }
                    });
                    break;
                default:
                    startActivity(new Intent(CropFaceActivity.this, FaceSplitActivity.class));
                    break;
            }
            AdManager.adRotationIndex++;
            if (AdManager.adRotationIndex > 2) {
                AdManager.adRotationIndex = 0;
            }
        } else {
            startActivity(new Intent(CropFaceActivity.this, FaceSplitActivity.class));
        }
    }

    /**
     * Same ad rotation as openFaceGradient, ending in FaceBlendActivity, with request code 300 for
     * the full-screen ad path.
     */
    private void openFaceBlend() {
        if (ConnectivityReceiver.isNetworkAvailable()) {
            switch (AdManager.adRotationIndex) {
                case 0:
                    AdManager.showAdMobInterstitial(new com.google.android.gms.ads.AdListener() {
                        public void onAdClosed() {
                            startActivity(new Intent(CropFaceActivity.this, FaceBlendActivity.class));
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            startActivity(new Intent(CropFaceActivity.this, FaceBlendActivity.class));
                        }
                    });
                    break;
                case 1:
                    if (AdCache.adDetails != null) {
                        if (AdManager.fullScreenIndex == 1) {
                            startActivityForResult(new Intent(CropFaceActivity.this, FullScreenAdBasic.class).putExtra("resultCode", 300), 300);
                        } else if (AdManager.fullScreenIndex == 2) {
                            startActivityForResult(new Intent(CropFaceActivity.this, FullScreenAdGradient.class).putExtra("resultCode", 300), 300);
                        } else if (AdManager.fullScreenIndex == 3) {
                            AdManager.fullScreenIndex = 0;
                            startActivityForResult(new Intent(CropFaceActivity.this, FullScreenAdRoundRect.class).putExtra("resultCode", 300), 300);
                        }
                        AdManager.fullScreenIndex++;
                    } else {
                        startActivity(new Intent(CropFaceActivity.this, FaceBlendActivity.class));
                    }
                    break;
                case 2:
                    AdManager.showStartAppInterstitial(CropFaceActivity.this, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                        @Override
                        public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                            startActivity(new Intent(CropFaceActivity.this, FaceBlendActivity.class));
                        }

                        @Override
                        public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                        }

                        @Override
                        public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                            startActivity(new Intent(CropFaceActivity.this, FaceBlendActivity.class));
                        }

                        @Override
                        public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                        }
                    });
                    break;
                default:
                    startActivity(new Intent(CropFaceActivity.this, FaceBlendActivity.class));
                    break;
            }
            AdManager.adRotationIndex++;
            if (AdManager.adRotationIndex > 2) {
                AdManager.adRotationIndex = 0;
            }
        } else {
            startActivity(new Intent(CropFaceActivity.this, FaceBlendActivity.class));
        }
    }

    /**
     * Same ad rotation as openFaceGradient, ending in FaceMaskActivity, with request code 400 for
     * the full-screen ad path.
     */
    private void openFaceMask() {
        if (ConnectivityReceiver.isNetworkAvailable()) {
            switch (AdManager.adRotationIndex) {
                case 0:
                    AdManager.showAdMobInterstitial(new com.google.android.gms.ads.AdListener() {
                        public void onAdClosed() {
                            startActivity(new Intent(CropFaceActivity.this, FaceMaskActivity.class));
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            startActivity(new Intent(CropFaceActivity.this, FaceMaskActivity.class));
                        }
                    });
                    break;
                case 1:
                    if (AdCache.adDetails != null) {
                        if (AdManager.fullScreenIndex == 1) {
                            startActivityForResult(new Intent(CropFaceActivity.this, FullScreenAdBasic.class).putExtra("resultCode", 400), 400);
                        } else if (AdManager.fullScreenIndex == 2) {
                            startActivityForResult(new Intent(CropFaceActivity.this, FullScreenAdGradient.class).putExtra("resultCode", 400), 400);
                        } else if (AdManager.fullScreenIndex == 3) {
                            AdManager.fullScreenIndex = 0;
                            startActivityForResult(new Intent(CropFaceActivity.this, FullScreenAdRoundRect.class).putExtra("resultCode", 400), 400);
                        }
                        AdManager.fullScreenIndex++;
                    } else {
                        startActivity(new Intent(CropFaceActivity.this, FaceMaskActivity.class));
                    }
                    break;
                case 2:
                    AdManager.showStartAppInterstitial(CropFaceActivity.this, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                        @Override
                        public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                            startActivity(new Intent(CropFaceActivity.this, FaceMaskActivity.class));
                        }

                        @Override
                        public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                        }

                        @Override
                        public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                            startActivity(new Intent(CropFaceActivity.this, FaceMaskActivity.class));
                        }

                        @Override
                        public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                        }
                    });
                    break;
                default:
                    startActivity(new Intent(CropFaceActivity.this, FaceMaskActivity.class));
                    break;
            }
            // A value past 2 wraps to 0, so the index cycles 0, 1, 2; a value already out of range
            // takes the default branch and opens the editor without an ad.
            AdManager.adRotationIndex++;
            if (AdManager.adRotationIndex > 2) {
                AdManager.adRotationIndex = 0;
            }
        } else {
            startActivity(new Intent(CropFaceActivity.this, FaceMaskActivity.class));
        }
    }

    /**
     * Back closes the screen directly. False is returned for every key, back included, and the
     * superclass handler is not called.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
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
    protected void setupListeners() {
    }

    protected class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            finish();
        }
    }

    /**
     * Maps toolbar command strings to FaceCropView transforms. Rotation steps are 90 degrees or 3
     * degrees, moves are 10 units, and the zoom factors are 1.1111112 and 0.9. Their product is
     * about 1.0, so zooming in and then out returns to the same scale.
     */
    public class ToolbarItemClickListener implements ImageLayout.ImageEditListener {

        @Override
        public void onItemClick(View v, String command) {
            if (command == "edit_right90") {
                faceCropView.rotate(90.0F);
            } else if (command == "edit_left90") {
                faceCropView.rotate(-90.0F);
            } else if (command == "edit_eversion") {
                faceCropView.flip(180.0F);
            } else if (command == "edit_upturn") {
                faceCropView.flip(0.0F);
            } else if (command == "edit_zoom") {
                // 1.1111112 is 1 / 0.9 rounded to float, the inverse of the narrow step below.
                faceCropView.zoom(1.1111112F);
            } else if (command == "edit_narrow") {
                faceCropView.zoom(0.9f);
            } else if (command == "edit_reset") {
                faceCropView.resetCrop();
            } else if (command == "edit_down") {
                faceCropView.moveBy(0.0F, 10.0F);
            } else if (command == "edit_up") {
                faceCropView.moveBy(0.0F, -10.0F);
            } else if (command == "edit_left") {
                faceCropView.moveBy(-10.0F, 0.0F);
            } else if (command == "edit_right") {
                faceCropView.moveBy(10.0F, 0.0F);
            } else if (command == "edit_rotationleft") {
                faceCropView.rotate(-3.0F);
            } else if (command == "edit_rotationright") {
                faceCropView.rotate(3.0F);
            }
        }
    }

    protected class AcceptClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            String[] permissionsToRequest = {
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

            // Request code 3 ties this request to the callback set up in initViews, which
            // schedules the crop once permission is granted.
            permissionHelper.requestPermissions(permissionsToRequest, 3);

            // When storage access is already granted the crop runs at once; otherwise a rationale
            // is shown and the crop waits for the permission callback.
            if (permissionHelper.hasPermissions()) {
                performCrop();
            } else {
                permissionHelper.showRationale();
            }
        }
    }
}
