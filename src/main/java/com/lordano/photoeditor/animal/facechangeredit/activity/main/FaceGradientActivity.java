/*
 * Hosts the face-gradient editor. About 200 ms after the first resume it loads the picture saved
 * as face.jpg into a FaceGradientView. Bottom-bar choices then open one panel at a time: frame,
 * animal or custom face, blend and blur percentages and mode, or a colour filter. Each panel's
 * listener writes straight into the face view, and the filter panel passes a separately loaded
 * copy of face.jpg to every filter. Gallery and camera picks come back through onActivityResult,
 * with gallery picks sent through a crop screen first. When onImageUriReady receives the saved
 * image's URI, openShare shows one interstitial picked from shared AdManager state before the
 * share screen, while a bottom banner falls back from AdMob to Facebook to StartApp.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lordano.photoeditor.animal.facechangeredit.Ads.manager.AdManager;
import com.lordano.photoeditor.animal.facechangeredit.Ads.b.ConnectivityReceiver;
import com.lordano.photoeditor.animal.facechangeredit.Ads.c.AdCache;
import com.lordano.photoeditor.animal.facechangeredit.Ads.activity.FullScreenAdBasic;
import com.lordano.photoeditor.animal.facechangeredit.Ads.activity.FullScreenAdGradient;
import com.lordano.photoeditor.animal.facechangeredit.Ads.activity.FullScreenAdRoundRect;
import com.lordano.photoeditor.animal.facechangeredit.R;
import com.lordano.photoeditor.animal.facechangeredit.resource.animal.AnimalResourceLoader;
import com.lordano.photoeditor.animal.facechangeredit.activity.BaseEditActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.CameraActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.CropFaceActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.HomeActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.ShareActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.Bar_AMenu_FaceGradient;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.Bar_BMenu_Animal;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.Bar_BMenu_FaceControl;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.Bar_BMenu_Frame;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.FaceModeListener;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.FilterBarView;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.HalfPercentListener;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.ModeListener;
import com.lordano.photoeditor.animal.facechangeredit.activity.util.ViewBitmapUtil;
import com.lordano.photoeditor.animal.facechangeredit.view.FaceGradientView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.HashMap;

import org.aurona.filter.res.FaceItem;
import org.aurona.filter.FaceImageProcessor;
import org.aurona.lib.task.callback.BitmapCallback;
import org.aurona.lib.file.ImageFileLoader;
import org.aurona.lib.file.IntentUriResolver;
import org.aurona.lib.screen.ScreenUtils;
import org.aurona.lib.resource.FrameResource;
import org.aurona.lib.resource.Resource;

/**
 * Acts as listener for both the bottom menu bar and the filter bar, so their taps arrive in
 * onBarItemSelected and onFilterSelected.
 */
public class FaceGradientActivity extends BaseEditActivity implements Bar_AMenu_FaceGradient.FaceGradientBottomBarListener, FilterBarView.FilterBarListener
{
    private View backButton;
    private View shareButton;
    private FaceGradientView faceView;
    private Bar_BMenu_Frame frameBar;
    private Bar_AMenu_FaceGradient faceBottomBar;
    private Bar_BMenu_Animal animalBar;
    private Bar_BMenu_FaceControl controlBar;
    private RelativeLayout adContainer;
    /**
     * URI of the saved result, kept so the share screen can still be opened when a full-screen ad
     * returns with request code 100.
     */
    Uri imageUri;

    /**
     * Exists only while the filter panel shows: case 6 of onBarItemSelected creates and adds it,
     * and hideAllPanels releases, removes and nulls it, so non-null means the filter panel is
     * open.
     */
    FilterBarView filterBar = null;
    /**
     * Lazily decoded copy of face.jpg that filters are applied to; recycled when the filter panel
     * closes unless the face view is showing it, and in onDestroy.
     */
    Bitmap sourceBitmap = null;

    /**
     * True while any panel is up; the back key closes panels first and finishes the activity only
     * when this is false.
     */
    boolean panelOpen = false;

    @Override
    protected void logEnterEvent() {
        HashMap<String, String> eventMap = new HashMap<String, String>();
        eventMap.put("HomeEnter", "FaceGradientEnter");
    }

    /**
     * Set before the delayed load is posted, so later resumes, such as after returning from the
     * gallery, camera or share screen, do not load face.jpg again over the current picture.
     */
    private boolean pictureLoaded = false;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_main_facegradient);
        faceView = this.findViewById(R.id.size);
        faceBottomBar = findViewById(R.id.faceBottomBar);
        faceBottomBar.setOnFaceBottomBarListener(this);
        frameBar = findViewById(R.id.frame_bar);
        // Each panel listener forwards its choice straight to the face view; nothing is stored in
        // this activity.
        frameBar.setModeListener(new ModeListener() {
            @Override
            public void onResourceSelected(Resource barItem, String tag) {
                faceView.setFrameRes((FrameResource) barItem);
            }
        });

        animalBar = findViewById(R.id.animal_bar);
        animalBar.setModeListener(new ModeListener() {
            @Override
            public void onResourceSelected(Resource barItem, String tag) {
                // Two reserved names turn the animal list into entry points for a custom face; any
                // other name is looked up as a bundled animal resource by a loader built and
                // filled on each selection.
                String key = barItem.getName();
                if (key.equals("face.custom.gallery")) {
                    try {
                        Intent intent1 = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent1.setType("image/*");
                        // Request code 2 is handled in onActivityResult, which sends the picked
                        // image on to the crop screen.
                        startActivityForResult(intent1, 2);
                    } catch (Exception ez) {
                        Toast.makeText(FaceGradientActivity.this, R.string.warning_no_gallery, Toast.LENGTH_LONG).show();
                    }
                } else if (key.equals("face.custom.camera")) {
                    try {
                        Intent intent = new Intent(FaceGradientActivity.this, CameraActivity.class);
                        intent.putExtra("mode", HomeActivity.FaceMode.CUSTOM.toString());
                        // Request code 3 is shared with the crop screen, so camera and crop
                        // results both end up loading customface.jpg.
                        startActivityForResult(intent, 3);
                    } catch (Exception e) {
                        Toast.makeText(FaceGradientActivity.this, R.string.warning_no_camera, Toast.LENGTH_LONG).show();
                    }
                } else {
                    AnimalResourceLoader resloader = new AnimalResourceLoader(FaceGradientActivity.this);
                    resloader.loadResources();
                    faceView.setAnimalResource(resloader.getResource(key), null);
                }
            }
        });

        controlBar = findViewById(R.id.control_bar);
        // Both sliders pass their percentage unchanged to the face view, and the mode listener
        // below does the same with its int mode.
        controlBar.setOnHalfPercentChangeListener(new HalfPercentListener() {
            @Override
            public void onPercentChanged(int percent) {
                faceView.setHalfPercent(percent);
            }
        });
        controlBar.setOnBlurPercentChangeListener(new HalfPercentListener() {
            @Override
            public void onPercentChanged(int percent) {
                faceView.setBlurPercent(percent);
            }
        });
        controlBar.setOnModeChangeListener(new FaceModeListener() {
            @Override
            public void onModeChanged(int mode) {
                faceView.setFaceMode(mode);
            }
        });

        backButton = findViewById(R.id.layout_back);
        backButton.setOnClickListener(new BackClickListener());
        shareButton = findViewById(R.id.layout_share);
        shareButton.setOnClickListener(new ShareClickListener());

        // Height left for the picture is the screen height in dp minus 150 dp, converted to
        // pixels. For example, a 640 dp tall screen at 2 pixels per dp leaves 980 px, which beats
        // a 720 px width and gives a 720 by 720 picture; shorter screens keep the layout's own
        // size.
        int availableHeight = ScreenUtils.dpToPx(this, ScreenUtils.getScreenHeightDp(this) - 150);
        int screenWidth = ScreenUtils.getScreenWidth(this);

        // Room to spare: make the picture a square as wide as the screen
        if (availableHeight > screenWidth) {
            FrameLayout.LayoutParams relParams = (FrameLayout.LayoutParams) faceView.getLayoutParams();
            relParams.width = screenWidth;
            relParams.height = screenWidth;
        }

        adContainer = findViewById(R.id.adView);

        // With no network the banner space is removed; otherwise the fallback chain in showAd
        // starts with AdMob.
        if (ConnectivityReceiver.isNetworkAvailable()) {
            showAd(true, false, false);
        } else {
            adContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Only the first true flag is acted on. Each network's failure callback calls showAd again
     * with the next flag, so the banner tries AdMob, then Facebook, then StartApp, which has no
     * further fallback. Any exception while building a banner hides the container.
     */
    private void showAd(boolean admob, boolean facebook, boolean startapp) {
        try {
            if (admob) {
                adContainer.addView(AdManager.createAdMobBanner(this, new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        //admob failed, facebook will be load
                        showAd(false, true, false);
                    }
                }));

            } else if (facebook) {
                adContainer.addView(AdManager.createFacebookBanner(FaceGradientActivity.this, new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                        //facebook faield, startapp will be load
                        showAd(false ,false , true);
                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad ad) {

                    }
                }));
            } else if (startapp) {
                adContainer.addView(AdManager.createStartAppBanner(FaceGradientActivity.this));
            }
        }catch (Exception e){
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The base class is handed this layout's bottom bar and toolbar frames through these two
     * overrides.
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
        if (!pictureLoaded) {
            pictureLoaded = true;
            showLoading();
            // Handler() binds to the main looper here, so after 200 ms the bitmap is decoded on
            // the main thread; the loading indicator is shown first and hidden in the same posted
            // task once the picture is set.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadFaceBitmap();
                    hideLoading();
                }
            }, 200);
        }
    }

    private Bitmap tempBitmap;
    private Bitmap cachedBitmap;

    @Override
    protected void onDestroy() {
        // The face view is released before the bitmaps are recycled. Each bitmap is recycled only
        // if present and not already recycled, then nulled, before the base class tears down.
        faceView.release();
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            tempBitmap.recycle();
        }
        tempBitmap = null;
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
        }
        cachedBitmap = null;

        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        sourceBitmap = null;

        super.onDestroy();
    }

    private void loadFaceBitmap() {
        // A missing face.jpg ends the editor after a storage warning, returning RESULT_OK with no
        // data, so no picture is ever shown.
        Bitmap image = ImageFileLoader.loadBitmap("face.jpg");
        if (image == null) {
            Toast.makeText(this, "No Enough Storage !", Toast.LENGTH_LONG).show();
            setResult(RESULT_OK, null);
            finish();
            return;
        }
        faceView.setPictureImageBitmap(image);
        faceView.setBackgroundColor(Color.WHITE);
        pictureLoaded = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 comes back from a full-screen ad started by openShare. It is checked
        // apart from resultCode, so the share screen opens however the ad screen finished, using
        // the URI saved in imageUri; the switch below has no case for 100.
        if (requestCode==100){
            //full screen ad result, open share
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("uri", imageUri.toString());
            startActivity(intent);
        }
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 2:
                    Uri originalUri = data.getData();
                    // When getData is null but extras exist, IntentUriResolver is asked for the
                    // URI; if neither yields one, an empty string is sent to the crop screen.
                    if (originalUri == null && data.getExtras() != null) {
                        originalUri = IntentUriResolver.getUri(data);
                    }
                    String uri = (originalUri != null) ? originalUri.toString() : "";

                    Intent intent = new Intent(this, CropFaceActivity.class);
                    intent.putExtra("uri", uri);
                    intent.putExtra("mode", HomeActivity.FaceMode.CUSTOM.toString());
                    startActivityForResult(intent, 3);
                    break;
                case 3:
                    // Reached from both camera and crop screen results; if the file is missing
                    // only a warning shows and the current face is kept.
                    Bitmap bitmap = ImageFileLoader.loadBitmap("customface.jpg");
                    if (bitmap == null) {
                        Toast.makeText(this, "No Enough Storage !", Toast.LENGTH_LONG).show();
                        return;
                    }
                    faceView.setLordaNo(bitmap);
                    break;
            }
        }
    }

    /**
     * Hides the three fixed panels but fully tears down the filter panel, which is created on
     * demand. toolbarContainer is non-null whenever filterBar is, because only case 6 creates
     * filterBar and it assigns toolbarContainer first.
     */
    private void hideAllPanels() {
        controlBar.setVisibility(View.INVISIBLE);
        frameBar.setVisibility(View.INVISIBLE);
        animalBar.setVisibility(View.INVISIBLE);

        if (filterBar != null) {
            filterBar.release();
            toolbarContainer.removeView(filterBar);
            filterBar = null;
        }

        panelOpen = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes open panels first and finishes only when none is open; the method returns
        // false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (panelOpen) {
                hideAllPanels();
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    public void onBarItemSelected(int menuID) {
        // Menu IDs 4, 2, 5 and 6 toggle the animal, control, frame and filter panels; any other ID
        // changes no panel but still recomputes panelOpen.
        switch (menuID) {
            case 4:
                // Visibility is read before hideAllPanels, which makes every panel invisible;
                // without it a panel could never be toggled off. Tapping 4 while the animal panel
                // shows reads VISIBLE, hides all, and leaves it hidden.
                int fgroupvisible = animalBar.getVisibility();
                hideAllPanels();
                if (fgroupvisible != View.VISIBLE) {
                    animalBar.setVisibility(View.VISIBLE);
                } else {
                    animalBar.setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                int controlvisible = controlBar.getVisibility();
                hideAllPanels();
                if (controlvisible != View.VISIBLE) {
                    controlBar.setVisibility(View.VISIBLE);
                } else {
                    controlBar.setVisibility(View.INVISIBLE);
                }
                break;
            case 5:
                int frameVisible = frameBar.getVisibility();
                hideAllPanels();
                if (frameVisible != View.VISIBLE) {
                    frameBar.setVisibility(View.VISIBLE);
                } else {
                    frameBar.setVisibility(View.INVISIBLE);
                }
                break;
            case 6:
                // Stored in the field so hideAllPanels can later remove the filter bar from the
                // same container.
                toolbarContainer = findViewById(R.id.toolbar);
                if (sourceBitmap == null) {
                    // Decoded once and reused across openings unless it was recycled when the
                    // panel last closed.
                    sourceBitmap = ImageFileLoader.loadBitmap("face.jpg");
                }

                // No filter bar means the filter panel is closed, so this tap opens it after
                // hiding the other panels.
                if (filterBar == null) {
                    hideAllPanels();
                    if (filterBar == null) {
                        filterBar = new FilterBarView(this, sourceBitmap);
                        filterBar.setBackgroundColor(this.getResources().getColor(R.color.bg_bg_color));
                        filterBar.setOnFilterBarViewListener(this);
                    }

                    android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) filterBar
                            .getLayoutParams();
                    // A freshly created view has no layout params, so a full-width strip 68 dp
                    // high is made; the gravity below pins it to the bottom of the toolbar
                    // container.
                    if (params == null) {
                        params = new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ScreenUtils.dpToPx(this, 68.0F));
                    }

                    params.gravity = Gravity.BOTTOM;

                    // Guards against adding the same view twice, which Android rejects with an
                    // exception for a view that already has a parent.
                    if (toolbarContainer.indexOfChild(filterBar) < 0) {
                        toolbarContainer.addView(filterBar, params);
                    }

                } else {
                    // A second tap closes the filter panel. The unfiltered copy is recycled only
                    // when the face view is not displaying that same object, so the shown picture
                    // stays usable; otherwise it is kept for the next opening.
                    hideAllPanels();
                    if (faceView.pictureBitmap != sourceBitmap && sourceBitmap != null && !sourceBitmap.isRecycled()) {
                        sourceBitmap.recycle();
                        sourceBitmap = null;
                    }
                }
                break;
        }
        // Open only while a panel shows, so a tap that closed its panel leaves none to close.
        panelOpen = animalBar.getVisibility() == View.VISIBLE || controlBar.getVisibility() == View.VISIBLE
                || frameBar.getVisibility() == View.VISIBLE || filterBar != null;
    }

    /**
     * Toolbar frame that hosts the filter bar; assigned in case 6 of onBarItemSelected.
     */
    FrameLayout toolbarContainer = null;

    @Override
    public void onFilterSelected(Resource barItem, String name, int position, int lastPosition) {

        // Filter bar items are cast to FaceItem; any other Resource type makes this cast throw.
        FaceItem item = (FaceItem) barItem;
        showLoading();
        // The filter runs on sourceBitmap, so each choice starts from that copy rather than from
        // the picture currently shown; the loading indicator stays up until the callback hands the
        // result to the face view.
        FaceImageProcessor.applyFilter(this, sourceBitmap, item.getFilterType(), new BitmapCallback() {

            @Override
            public void onBitmapReady(Bitmap bitmap) {
                faceView.setPictureImageBitmap(bitmap);
                hideLoading();
            }
        });
    }

    @Override
    protected void createResultBitmap() {
        // The saved result is taken from the face view itself, so the frame, face and filter shown
        // in it are what gets saved.
        resultBitmap = ViewBitmapUtil.getViewBitmap(faceView);
    }

    @Override
    protected void onImageUriReady(final Uri uri) {
        // Kept in imageUri because the full-screen ad path opens the share screen later, from
        // onActivityResult.
        imageUri = uri;
        openShare(uri);
    }

    /**
     * Ad callbacks that end an ad, by closing or failing, open ShareActivity with the URI; for
     * full-screen ads that happens in onActivityResult under request code 100.
     */
    private void openShare(final Uri uri){
        if (ConnectivityReceiver.isNetworkAvailable()) {
            // A pending Facebook interstitial takes priority over the rotation. The flag is
            // cleared whether or not the ad has loaded, so it is tried once, and the rotation
            // index does not advance on this path.
            if (AdManager.facebookInterstitialPending){
                AdManager.facebookInterstitialPending =false;
                if (AdManager.facebookInterstitialAd.isAdLoaded()) {
                    AdManager.showFacebookInterstitial(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            Intent intent = new Intent(FaceGradientActivity.this, ShareActivity.class);
                            intent.putExtra("uri", uri.toString());
                            startActivity(intent);
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            Intent intent = new Intent(FaceGradientActivity.this, ShareActivity.class);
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
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                } else {
                    Intent intent = new Intent(this, ShareActivity.class);
                    intent.putExtra("uri", uri.toString());
                    startActivity(intent);
                }
            } else {
                // Rotate between AdMob, full screen and StartApp interstitials
                switch (AdManager.adRotationIndex) {
                    case 0:
                        AdManager.showAdMobInterstitial(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdClosed() {
                                Intent intent = new Intent(FaceGradientActivity.this, ShareActivity.class);
                                intent.putExtra("uri", uri.toString());
                                startActivity(intent);
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Intent intent = new Intent(FaceGradientActivity.this, ShareActivity.class);
                                intent.putExtra("uri", uri.toString());
                                startActivity(intent);
                            }
                        });
                        break;
                    case 1:
                        // The full-screen ad screens need cached ad details; without them the
                        // share screen opens at once.
                        if (null != AdCache.adDetails) {
                            // AdManager.fullScreenIndex cycles the layouts 1 → 2 → 3 → 1. For style 3 it
                            // is reset to 0, then the increment below brings it to 1.
                            if (AdManager.fullScreenIndex == 1){
                                // The share screen is opened later by onActivityResult when
                                // request code 100 returns.
                                startActivityForResult(new Intent(this, FullScreenAdBasic.class).putExtra("resultCode", 100), 100);
                            }else if (AdManager.fullScreenIndex == 2){
                                startActivityForResult(new Intent(this, FullScreenAdGradient.class).putExtra("resultCode", 100), 100);
                            }else if (AdManager.fullScreenIndex == 3){
                                AdManager.fullScreenIndex=0;
                                startActivityForResult(new Intent(this, FullScreenAdRoundRect.class).putExtra("resultCode", 100), 100);
                            }
                            AdManager.fullScreenIndex++;
                        }else {
                            Intent intent = new Intent(this, ShareActivity.class);
                            intent.putExtra("uri", uri.toString());
                            startActivity(intent);
                        }
                        break;
                    case 2:

                        // StartApp reports both a hidden and a not-displayed ad, and either leads
                        // on to the share screen.
                        AdManager.showStartAppInterstitial(FaceGradientActivity.this, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                            @Override
                            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                                Intent intent = new Intent(FaceGradientActivity.this, ShareActivity.class);
                                intent.putExtra("uri", uri.toString());
                                startActivity(intent);
                            }

                            @Override
                            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                            }

                            @Override
                            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                            }

                            @Override
                            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                                Intent intent = new Intent(FaceGradientActivity.this, ShareActivity.class);
                                intent.putExtra("uri", uri.toString());
                                startActivity(intent);
                            }
                        });

                        break;
                    default:
                        // Any index outside 0 to 2 skips ads and shares at once.
                        Intent intent = new Intent(this, ShareActivity.class);
                        intent.putExtra("uri", uri.toString());
                        startActivity(intent);
                        break;
                }
                // Advances the shared index for the next share, wrapping after 2: 0 gives AdMob,
                // then 1 a full-screen ad, then 2 StartApp, then back to 0.
                AdManager.adRotationIndex++;
                if (AdManager.adRotationIndex > 2) {
                    AdManager.adRotationIndex = 0;
                }
            }
        } else {
            // Without network no ad is attempted and the pending Facebook flag is left as it is.
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("uri", uri.toString());
            startActivity(intent);
        }
    }
}
