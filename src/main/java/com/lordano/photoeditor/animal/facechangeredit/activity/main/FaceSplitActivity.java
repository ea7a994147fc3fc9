/*
 * Shows a face picture split into several parts and lets the user change the split style, the
 * split count, the frame, the animal or custom face, and a colour filter, through bottom bars that
 * open one at a time. initViews connects each bar's listener directly to a FaceSplitView setter,
 * sizes the picture area and fills a banner slot that falls back from AdMob to Facebook to
 * StartApp. onResume loads face.jpg once after a short delay, and onActivityResult chains a
 * gallery pick (request 2) into cropping, whose result (request 3) becomes the custom face. Saving
 * goes through base-class hooks: createResultBitmap renders the view, and onImageUriReady stores
 * the uri and hands it to showShareScreen, which may show an interstitial before opening
 * ShareActivity.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lordano.photoeditor.animal.facechangeredit.Ads.manager.AdManager;
import com.lordano.photoeditor.animal.facechangeredit.Ads.activity.FullScreenAdBasic;
import com.lordano.photoeditor.animal.facechangeredit.Ads.activity.FullScreenAdGradient;
import com.lordano.photoeditor.animal.facechangeredit.Ads.activity.FullScreenAdRoundRect;
import com.lordano.photoeditor.animal.facechangeredit.Ads.b.ConnectivityReceiver;
import com.lordano.photoeditor.animal.facechangeredit.Ads.c.AdCache;
import com.lordano.photoeditor.animal.facechangeredit.R;
import com.lordano.photoeditor.animal.facechangeredit.resource.animal.AnimalResourceLoader;
import com.lordano.photoeditor.animal.facechangeredit.activity.BaseEditActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.CameraActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.CropFaceActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.HomeActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.ShareActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.Bar_AMenu_Split;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.Bar_BMenu_Animal;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.Bar_BMenu_Frame;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.Bar_BMenu_SplitCount;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.Bar_BMenu_SplitStyle;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.FaceModeListener;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.FilterBarView;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.ModeListener;
import com.lordano.photoeditor.animal.facechangeredit.view.FaceSplitView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.HashMap;
import java.util.Map;

import org.aurona.filter.FaceImageProcessor;
import org.aurona.filter.res.FaceItem;
import org.aurona.lib.task.callback.BitmapCallback;
import org.aurona.lib.file.ImageFileLoader;
import org.aurona.lib.file.IntentUriResolver;
import org.aurona.lib.screen.ScreenUtils;
import org.aurona.lib.resource.FrameResource;
import org.aurona.lib.resource.Resource;

/**
 * Implements both bar listener interfaces: onOptionSelected receives taps from the main split bar,
 * and onFilterSelected receives picks from a FilterBarView that is created only when the filter
 * option is opened.
 */
public class FaceSplitActivity extends BaseEditActivity implements Bar_AMenu_Split.SplitBottomBarListener, FilterBarView.FilterBarListener {

    private FaceSplitView faceView;
    private Bar_AMenu_Split splitBar;
    private Bar_BMenu_SplitCount countBar;
    private Bar_BMenu_SplitStyle styleBar;
    private Bar_BMenu_Frame frameBar;
    private Bar_BMenu_Animal animalBar;
    private Bitmap faceBitmap;
    /**
     * Side length in pixels of the picture area, computed in initViews from the screen size.
     */
    int faceSize = 0;
    private View backButton;
    private View shareButton;
    private RelativeLayout adContainer;

    /**
     * Uri of the saved result, set in onImageUriReady and read when a full-screen ad returns with
     * request code 100.
     */
    Uri imageUri;

    /**
     * Non-null only while a filter bar is attached to toolbarLayout; hideAllBars releases,
     * detaches and clears it, and the menuOpen check counts a non-null value as an open menu.
     */
    FilterBarView filterBar = null;
    /**
     * A separate decode of face.jpg used as the filter input, so each filter is applied to the
     * unfiltered picture instead of on top of the previous result.
     */
    Bitmap filterBitmap = null;
    /**
     * Looked up on the first FILTER tap; hideAllBars only uses it when filterBar is non-null,
     * which can only happen after that lookup.
     */
    FrameLayout toolbarLayout = null;

    @Override
    protected void logEnterEvent() {
        Map<String, String> facebookMap = new HashMap<>();
        facebookMap.put("HomeEnter", "FaceSplitEnter");
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_main_facesplit);
        faceView = findViewById(R.id.size);
        splitBar = findViewById(R.id.bottom_bar);
        splitBar.setOnFaceBottomBarListener(this);
        frameBar = findViewById(R.id.frame_bar);
        frameBar.setModeListener(new ModeListener() {
            @Override
            public void onResourceSelected(Resource frame, String tag) {
                // The cast assumes the frame bar only delivers FrameResource items; any other
                // Resource type would throw ClassCastException here.
                faceView.setFrameRes((FrameResource) frame);
            }
        });
        animalBar = findViewById(R.id.animal_bar);
        animalBar.setModeListener(new ModeListener() {
            @Override
            public void onResourceSelected(Resource animal, String tag) {
                String face = animal.getName();
                // Two reserved names select a custom face source; any other name is looked up
                // among the bundled animal resources.
                if (face.equals("face.custom.gallery")) {
                    //pick photo
                    try {
                        Intent intent = new Intent(
                                Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        );
                        intent.setType("image/*");
                        // Request code 2 is handled in onActivityResult, which forwards the picked
                        // image to the crop screen.
                        startActivityForResult(intent, 2);
                    } catch (Exception e) {
                        // The catch covers devices where no activity can handle the pick intent,
                        // which makes startActivityForResult throw.
                        Toast.makeText(FaceSplitActivity.this, R.string.warning_no_gallery, Toast.LENGTH_LONG).show();
                    }
                } else if (face.equals("face.custom.camera")) {
                    //camera
                    try {
                        Intent intent = new Intent(FaceSplitActivity.this, CameraActivity.class);
                        // The camera shares request code 3 with the crop step, so onActivityResult
                        // handles its result the same way, by loading customface.jpg.
                        intent.putExtra("mode", HomeActivity.FaceMode.CUSTOM.toString());
                        startActivityForResult(intent, 3);
                    } catch (Exception e) {
                        Toast.makeText(FaceSplitActivity.this, R.string.warning_no_camera, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A fresh loader is built and filled on each pick, then asked for the resource
                    // whose name was tapped.
                    AnimalResourceLoader loader = new AnimalResourceLoader(FaceSplitActivity.this);
                    loader.loadResources();

                    faceView.setAnimalResource(loader.getResource(face), null);
                }
            }
        });

        styleBar = findViewById(R.id.bmenu_style);
        styleBar.setSplitStyleChangeListener(
                new Bar_BMenu_SplitStyle.SplitStyleListener() {
                    @Override
                    public void onSplitStyleChanged(Bar_BMenu_SplitStyle.SplitStyle style) {
                        faceView.setSplitStyle(style);
                    }
                }
        );

        countBar = findViewById(R.id.bmenu_count);
        countBar.setOnModeChangeListener(
                new FaceModeListener() {
                    @Override
                    public void onModeChanged(int count) {
                        faceView.setSplitCount(count);
                    }
                }
        );

        backButton = findViewById(R.id.layout_back);
        backButton.setOnClickListener(new BaseEditActivity.BackClickListener());
        shareButton = findViewById(R.id.layout_share);
        shareButton.setOnClickListener(new BaseEditActivity.ShareClickListener());

        // Height left for the picture is the screen height minus 150 dp, converted to pixels. For
        // example, a 360×640 dp screen at density 2 gives (640−150)×2 = 980 px, which exceeds the
        // 720 px width, so the view becomes 720×720 and faceSize is 720. Otherwise the inflated
        // layout params stay as they are and faceSize is the available height.
        int availableHeight = ScreenUtils.dpToPx(this, ScreenUtils.getScreenHeightDp(this) - 150);
        int screenWidth = ScreenUtils.getScreenWidth(this);
        if (availableHeight > screenWidth) {
            // square picture area as wide as the screen
            FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) faceView.getLayoutParams();
            para.width = screenWidth;
            para.height = screenWidth;
            faceSize = screenWidth;
        } else {
            faceSize = availableHeight;
        }

        adContainer = findViewById(R.id.adView);
        // With no network the banner slot is hidden so it takes no space.
        if (ConnectivityReceiver.isNetworkAvailable()) {
            loadAd(true, false, false);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The flags are checked in order, so only the first true one is used. AdMob is tried first,
     * and each failure callback calls back in with the next network's flag, so a failed AdMob then
     * a failed Facebook ends at StartApp, which has no further fallback. An exception while
     * building or adding any banner hides the whole slot.
     */
    private void loadAd(boolean loadAdMob, boolean loadFacebook, boolean loadStartApp) {
        try {
            if (loadAdMob) {
                View adMob = AdManager.createAdMobBanner(this, new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        loadAd(false, true, false);
                    }
                });

                adContainer.addView(adMob);
            } else if (loadFacebook) {
                View facebookAdView = AdManager.createFacebookBanner(this, new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, AdError error) {
                        loadAd(false, false, true);
                    }

                    // The other Facebook callbacks need no action; only onError moves the chain
                    // on.
                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });

                adContainer.addView(facebookAdView);
            } else if (loadStartApp) {
                View startAppBanner = AdManager.createStartAppBanner(this);
                adContainer.addView(startAppBanner);
            }
        } catch (Exception e) {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * These two overrides supply the base class with its bottom-bar and toolbar containers.
     */
    @Override
    protected FrameLayout getBottomBar() {
        return findViewById(R.id.bottombar);
    }

    @Override
    protected FrameLayout getToolBar() {
        return findViewById(R.id.toolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guard makes the picture load only on the first resume, not after coming back from
        // the gallery, camera, crop or share screens. It is set before posting, so a second resume
        // within the delay does not queue another load.
        if (!pictureLoaded) {
            pictureLoaded = true;

            showLoading();

            Handler han = new Handler();
            // Posting with a 200 ms delay lets onResume return first, so the loading indicator can
            // appear before the picture is decoded on the main thread.
            han.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadFacePicture();
                    hideLoading();
                }
            }, 200);
        }
    }

    @Override
    protected void onDestroy() {
        // The view is released before the bitmaps are recycled, because filterBitmap may be the
        // picture the view is currently holding.
        faceView.release();
        if (faceBitmap != null && !faceBitmap.isRecycled()) {
            faceBitmap.recycle();
        }
        faceBitmap = null;
        if (filterBitmap != null && !filterBitmap.isRecycled()) {
            filterBitmap.recycle();
        }
        filterBitmap = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Request 100 comes back from a full-screen ad activity. It relies on imageUri having been
        // set in onImageUriReady. It matches no case in the switch below.
        if (requestCode == 100) {
            // back from the full-screen ad, go on to the share screen
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("uri", imageUri.toString());
            startActivity(intent);
        }
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {

                    // Some gallery apps return the image in extras rather than as data;
                    // IntentUriResolver resolves that case. If neither gives a uri, the empty
                    // string is still passed on to the crop screen.
                    Uri selectedImage = imageReturnedIntent.getData();
                    if (selectedImage == null && imageReturnedIntent.getExtras() != null) {
                        selectedImage = IntentUriResolver.getUri(imageReturnedIntent);
                    }
                    String uristring = "";
                    if (selectedImage != null) {
                        uristring = selectedImage.toString();
                    }
                    Intent intent = new Intent(FaceSplitActivity.this, CropFaceActivity.class);
                    intent.putExtra("uri", uristring);
                    intent.putExtra("mode", HomeActivity.FaceMode.CUSTOM.toString());
                    // Crop uses request 3, so its result lands in the same case as the camera.
                    startActivityForResult(intent, 3);
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    // The custom face is read by a fixed file name; null means it could not be
                    // read, which is reported to the user as a storage shortage.
                    Bitmap facecustom = ImageFileLoader.loadBitmap("customface.jpg");
                    if (facecustom == null) {
                        Toast.makeText(this, "No Enough Storage !", Toast.LENGTH_LONG).show();
                    } else {
                        faceView.setLordaNo(facecustom);
                    }
                }
                break;
        }
    }

    /**
     * Set in onResume before the delayed load and again when the load succeeds; on failure the
     * activity finishes instead.
     */
    boolean pictureLoaded = false;

    private void loadFacePicture() {
        // If face.jpg cannot be read, the screen shows a toast and finishes with RESULT_OK and no
        // data, so it never stays open without a picture.
        Bitmap face = ImageFileLoader.loadBitmap("face.jpg");
        if (face == null) {
            Toast.makeText(this, "No Enough Storage !", Toast.LENGTH_LONG).show();
            setResult(RESULT_OK, null);
            this.finish();
        } else {
            faceView.setPictureImageBitmap(face);
            faceView.setBackgroundColor(Color.WHITE);
            pictureLoaded = true;
        }
    }

    /**
     * The four inflated bars are only hidden and are reused later, while the filter bar is
     * released, detached and dropped so the next FILTER tap builds a new one. menuOpen is cleared
     * here and recomputed at the end of onOptionSelected.
     */
    private void hideAllBars() {

        styleBar.setVisibility(View.INVISIBLE);
        countBar.setVisibility(View.INVISIBLE);
        frameBar.setVisibility(View.INVISIBLE);
        animalBar.setVisibility(View.INVISIBLE);

        if (filterBar != null) {
            filterBar.release();
            toolbarLayout.removeView(filterBar);
            filterBar = null;
        }

        menuOpen = false;
    }

    private boolean menuOpen = false;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes whatever bar is open; only a back press with no bar open finishes the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (menuOpen) {
                hideAllBars();
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    public void onOptionSelected(Bar_AMenu_Split.SplitOption menu) {

        // For the four inflated bars, the visibility is read before hideAllBars resets them all,
        // so tapping the open bar's option closes it and tapping any other option shows that bar
        // alone. For example, with STYLE open, tapping STYLE reads VISIBLE, hideAllBars hides it,
        // and the else branch keeps it hidden.
        switch (menu) {
            case STYLE:
                int styleVisibility = styleBar.getVisibility();
                hideAllBars();
                if (styleVisibility != View.VISIBLE) {
                    styleBar.setVisibility(View.VISIBLE);
                } else {
                    styleBar.setVisibility(View.INVISIBLE);
                }
                break;
            case COUNT:
                int countVisibility = countBar.getVisibility();
                hideAllBars();
                if (countVisibility != View.VISIBLE) {
                    countBar.setVisibility(View.VISIBLE);
                } else {
                    countBar.setVisibility(View.INVISIBLE);
                }

                break;
            case FACES:

                int animalVisibility = animalBar.getVisibility();
                hideAllBars();
                if (animalVisibility != View.VISIBLE) {
                    animalBar.setVisibility(View.VISIBLE);
                } else {
                    animalBar.setVisibility(View.INVISIBLE);
                }
                break;
            case FILTER:
                // FILTER toggles on whether filterBar exists rather than on a visibility, because
                // the filter bar is added to and removed from the toolbar instead of being hidden.
                toolbarLayout = findViewById(R.id.toolbar);

                // The filter source is decoded once and reused across openings until it is
                // recycled on close.
                if (filterBitmap == null) {
                    filterBitmap = ImageFileLoader.loadBitmap("face.jpg");
                }

                if (filterBar == null) {
                    hideAllBars();
                    if (filterBar == null) {
                        filterBar = new FilterBarView(this, filterBitmap);
                        filterBar.setBackgroundColor(getResources().getColor(R.color.bg_bg_color));
                        filterBar.setOnFilterBarViewListener(this);
                    }

                    // A newly built bar has no layout params, so full-width params 68 dp tall are
                    // made and pinned to the bottom of the toolbar.
                    FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) filterBar.getLayoutParams();
                    if (para == null) {
                        para = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(this, 68.0F));
                    }
                    para.gravity = Gravity.BOTTOM;
                    if (toolbarLayout.indexOfChild(filterBar) < 0) {
                        toolbarLayout.addView(filterBar, para);
                    }
                } else {
                    hideAllBars();

                    // On close the filter source is recycled only when the view is not displaying
                    // that same bitmap; otherwise it is kept and reused on the next opening.
                    if (faceView.pictureBitmap != filterBitmap && filterBitmap != null && !filterBitmap.isRecycled()) {
                        filterBitmap.recycle();
                        filterBitmap = null;
                    }

                }
                break;
            case FRAME:
                int frameVisibility = frameBar.getVisibility();
                hideAllBars();
                if (frameVisibility != View.VISIBLE) {
                    frameBar.setVisibility(View.VISIBLE);
                } else {
                    frameBar.setVisibility(View.INVISIBLE);
                }

                break;
        }
        // Open only while a bar shows, so a tap that closed its bar leaves none to close.
        menuOpen = styleBar.getVisibility() == View.VISIBLE || countBar.getVisibility() == View.VISIBLE
                || animalBar.getVisibility() == View.VISIBLE || frameBar.getVisibility() == View.VISIBLE || filterBar != null;
    }

    @Override
    public void onFilterSelected(Resource filter, String name, int position, int lastPosition) {
        // The cast assumes the filter bar only delivers FaceItem resources.
        FaceItem faceItem = (FaceItem) filter;
        showLoading();
        // The filter always starts from filterBitmap, so switching filters replaces the previous
        // one rather than stacking. The callback swaps the view's picture and hides the loading
        // indicator.
        FaceImageProcessor.applyFilter(this, filterBitmap, faceItem.getFilterType(), new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                faceView.setPictureImageBitmap(bitmap);
                hideLoading();
            }
        });
    }

    @Override
    protected void createResultBitmap() {
        // The result is rendered by the view itself with the argument 720 and stored in the
        // base-class field resultBitmap.
        resultBitmap = faceView.getResultBitmap(720);
    }

    @Override
    protected void onImageUriReady(final Uri uri) {
        // Stored so the return from a full-screen ad (request 100) can still open ShareActivity
        // with this uri.
        imageUri = uri;
        showShareScreen(uri);
    }

    /**
     * Opens ShareActivity with the uri string under "uri", either after an interstitial closes or
     * fails, or straight away when there is no network or no ad is ready.
     */
    private void showShareScreen(final Uri uri) {
        if (ConnectivityReceiver.isNetworkAvailable()) {
            // A pending Facebook interstitial takes priority; the flag is cleared first, so that
            // ad is offered only once.
            if (AdManager.facebookInterstitialPending) {
                AdManager.facebookInterstitialPending = false;
                if (AdManager.facebookInterstitialAd.isAdLoaded()) {
                    AdManager.showFacebookInterstitial(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            Intent intent = new Intent(FaceSplitActivity.this, ShareActivity.class);
                            intent.putExtra("uri", uri.toString());
                            startActivity(intent);
                        }
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            Intent intent = new Intent(FaceSplitActivity.this, ShareActivity.class);
                            intent.putExtra("uri", uri.toString());
                            startActivity(intent);
                        }
                        @Override
                        public void onAdLoaded(Ad ad) {
                        }
                        @Override
                        public void onAdClicked(Ad ad) {
                        }
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                        }
                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }
                    });
                } else {
                    Intent intent = new Intent(FaceSplitActivity.this, ShareActivity.class);
                    intent.putExtra("uri", uri.toString());
                    startActivity(intent);
                }
            } else {
                // rotate through AdMob, the custom full-screen ads and StartApp
                switch (AdManager.adRotationIndex) {
                    case 0:
                        AdManager.showAdMobInterstitial(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Intent intent = new Intent(FaceSplitActivity.this, ShareActivity.class);
                                intent.putExtra("uri", uri.toString());
                                startActivity(intent);
                            }

                            @Override
                            public void onAdClosed() {
                                Intent intent = new Intent(FaceSplitActivity.this, ShareActivity.class);
                                intent.putExtra("uri", uri.toString());
                                startActivity(intent);
                            }
                        });
                        break;
                    case 1:
                        // The custom full-screen ad runs only when AdCache holds ad details.
                        // fullScreenIndex picks the layout: 1 is Basic and becomes 2, 2 is
                        // Gradient and becomes 3, and 3 is RoundRect, reset to 0 and then
                        // incremented to 1. Each ad returns through onActivityResult with request
                        // 100.
                        if (AdCache.adDetails != null) {
                            if (AdManager.fullScreenIndex == 1) {
                                startActivityForResult(new Intent(FaceSplitActivity.this, FullScreenAdBasic.class).putExtra("resultCode", 100), 100);
                            } else if (AdManager.fullScreenIndex == 2) {
                                startActivityForResult(new Intent(FaceSplitActivity.this, FullScreenAdGradient.class).putExtra("resultCode", 100), 100);
                            } else if (AdManager.fullScreenIndex == 3) {
                                AdManager.fullScreenIndex = 0;
                                startActivityForResult(new Intent(FaceSplitActivity.this, FullScreenAdRoundRect.class).putExtra("resultCode", 100), 100);
                            }
                            AdManager.fullScreenIndex++;
                        } else {
                            Intent intent = new Intent(FaceSplitActivity.this, ShareActivity.class);
                            intent.putExtra("uri", uri.toString());
                            startActivity(intent);
                        }
                        break;

                    case 2:
                        // ShareActivity opens whether the StartApp ad is hidden after showing or
                        // is never displayed.
                        AdManager.showStartAppInterstitial(FaceSplitActivity.this, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                            @Override
                            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                                Intent intent = new Intent(FaceSplitActivity.this, ShareActivity.class);
                                intent.putExtra("uri", uri.toString());
                                startActivity(intent);
                            }

                            @Override
                            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {}

                            @Override
                            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {}

                            @Override
                            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                                Intent intent = new Intent(FaceSplitActivity.this, ShareActivity.class);
                                intent.putExtra("uri", uri.toString());
                                startActivity(intent);
                            }
                        });
                        break;
                    // Covers any rotation index outside 0 to 2.
                    default:
                        Intent intent = new Intent(FaceSplitActivity.this, ShareActivity.class);
                        intent.putExtra("uri", uri.toString());
                        startActivity(intent);
                        break;
                }
                // The rotation index advances after each save and wraps above 2, so successive
                // saves cycle through 0, 1, 2, 0.
                AdManager.adRotationIndex++;
                if (AdManager.adRotationIndex > 2) {
                    AdManager.adRotationIndex = 0;
                }
            }
        } else {
            // With no network, no interstitial is tried and the share screen opens at once.
            Intent intent = new Intent(FaceSplitActivity.this, ShareActivity.class);
            intent.putExtra("uri", uri.toString());
            startActivity(intent);
        }
    }

}
