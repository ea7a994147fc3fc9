/*
 * Runs the face blend editing screen, which shows one FaceBlendView and several toggled bottom
 * bars for opacity and blend mode, animal faces, frames, filters and eraser size. Loading starts
 * on the first onResume, which reads face.jpg into the view. Custom faces come from the gallery
 * through the crop screen, or from the camera, and both return under request code 3. When the base
 * class hands over a saved image URI, showAdThenShare may show an interstitial and then opens
 * ShareActivity. isMenuShown, the filter bar and filterBitmap are shared state kept in step by
 * hideAllBars and onBarItemSelected.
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
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lordano.photoeditor.animal.facechangeredit.Ads.activity.FullScreenAdBasic;
import com.lordano.photoeditor.animal.facechangeredit.Ads.activity.FullScreenAdGradient;
import com.lordano.photoeditor.animal.facechangeredit.Ads.activity.FullScreenAdRoundRect;
import com.lordano.photoeditor.animal.facechangeredit.Ads.c.AdCache;
import com.lordano.photoeditor.animal.facechangeredit.Ads.manager.AdManager;
import com.lordano.photoeditor.animal.facechangeredit.Ads.b.ConnectivityReceiver;
import com.lordano.photoeditor.animal.facechangeredit.R;
import com.lordano.photoeditor.animal.facechangeredit.activity.BaseEditActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.CameraActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.CropFaceActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.HomeActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.ShareActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.Bar_AMenu_Face;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.Bar_BMenu_Animal;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.Bar_BMenu_EraserSize;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.Bar_BMenu_FaceControl;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.Bar_BMenu_Frame;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.FaceModeListener;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.FilterBarView;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.HalfPercentListener;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.ModeListener;
import com.lordano.photoeditor.animal.facechangeredit.resource.animal.AnimalResourceLoader;
import com.lordano.photoeditor.animal.facechangeredit.view.FaceBlendView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.HashMap;

import org.aurona.filter.FaceImageProcessor;
import org.aurona.filter.res.FaceItem;
import org.aurona.lib.file.ImageFileLoader;
import org.aurona.lib.file.IntentUriResolver;
import org.aurona.lib.resource.FrameResource;
import org.aurona.lib.resource.Resource;
import org.aurona.lib.screen.ScreenUtils;
import org.aurona.lib.task.callback.BitmapCallback;

/**
 * Receives the face menu's commands in onBarItemSelected, eraser sizes in onSizeSelected and
 * filter picks in onFilterSelected.
 */
public class FaceBlendActivity extends BaseEditActivity implements Bar_AMenu_Face.FaceBottomBarListener, Bar_BMenu_EraserSize.EraserSizeListener, FilterBarView.FilterBarListener {
    private Bar_BMenu_FaceControl faceControlBar;
    private Bar_BMenu_EraserSize eraserSizeBar;
    private Bar_BMenu_Animal animalBar;
    private Bar_BMenu_Frame frameBar;
    private Bar_AMenu_Face faceMenuBar;
    /**
     * Guards onResume so the source image is loaded only on the first resume, not again after
     * returning from gallery, camera, crop or share screens.
     */
    private boolean imageLoaded = false;
    private FaceBlendView faceBlendView;
    /**
     * Face opacity as a percent from 0 to 100. It is kept equal to the control bar's value and
     * scaled by 2.55 for the view, so 35 becomes (int) 89.25 = 89.
     */
    int faceAlpha = 35;
    private Bitmap originBitmap;
    private Bitmap blendBitmap;
    private RelativeLayout adContainer;
    /**
     * Set by onImageUriReady and read back when the full-screen ad under request 100 returns.
     */
    Uri savedUri;
    /**
     * Non-null only while the filter bar is attached to toolbarLayout. onBarItemSelected counts it
     * as an open menu on that basis.
     */
    FilterBarView filterBarView = null;
    /**
     * Loaded lazily from face.jpg the first time the filter bar opens. Filters always start from
     * this bitmap, so successive filters replace each other rather than stacking.
     */
    Bitmap filterBitmap = null;
    /**
     * Recomputed after every bar command. onKeyDown uses it to decide between closing menus and
     * finishing.
     */
    boolean isMenuShown = false;
    FrameLayout toolbarLayout = null;

    protected void logEnterEvent() {
        HashMap<String, String> params = new HashMap();
        params.put("HomeEnter", "FaceBlendEnter");
    }

    protected void initViews() {
        setContentView(R.layout.activity_main_faceblend);
        this.faceBlendView = findViewById(R.id.size);
        // percent (0-100) to alpha (0-255)
        this.faceBlendView.setFaceAlpha((int) (this.faceAlpha * 2.55d));
        this.faceMenuBar = findViewById(R.id.faceBottomBar);
        this.faceMenuBar.setOnFaceBottomBarListener(this);
        this.faceMenuBar.updateEditButton();
        this.frameBar = findViewById(R.id.frame_bar);
        // A chosen frame resource goes straight to the view. The cast assumes this bar only emits
        // FrameResource items.
        this.frameBar.setModeListener(new ModeListener() {
            public void onResourceSelected(Resource res, String tag) {
                FaceBlendActivity.this.faceBlendView.setFrameRes((FrameResource) res);
            }
        });
        this.animalBar = findViewById(R.id.animal_bar);
        // Two reserved names start an external flow for a custom face. Any other name is looked up
        // as a built-in animal resource.
        this.animalBar.setModeListener(new ModeListener() {
            public void onResourceSelected(Resource res, String tag) {
                String name = res.getName();
                Intent intent;
                // The gallery result arrives as request 2 and is forwarded to the crop screen. The
                // toast covers failure to start the picker, for example when no app handles
                // ACTION_PICK.
                if (name.equals("face.custom.gallery")) {
                    try {
                        intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        FaceBlendActivity.this.startActivityForResult(intent, 2);
                    } catch (Exception e) {
                        Toast.makeText(FaceBlendActivity.this, R.string.warning_no_gallery, Toast.LENGTH_LONG).show();
                    }
                } else if (name.equals("face.custom.camera")) {
                    try {
                        intent = new Intent(FaceBlendActivity.this, CameraActivity.class);
                        intent.putExtra("mode", HomeActivity.FaceMode.CUSTOM.toString());
                        FaceBlendActivity.this.startActivityForResult(intent, 3);
                    } catch (Exception e) {
                        Toast.makeText(FaceBlendActivity.this, R.string.warning_no_camera, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A new loader is built and fully loaded on every selection before
                    // getResource(name) picks the match.
                    AnimalResourceLoader frl = new AnimalResourceLoader(FaceBlendActivity.this);
                    frl.loadResources();
                    FaceBlendActivity.this.faceBlendView.setAnimalResource(frl.getResource(name), null);
                }
            }
        });
        this.eraserSizeBar = findViewById(R.id.eraser_bar);
        this.eraserSizeBar.setListener(this);
        this.faceControlBar = findViewById(R.id.control_bar);
        // The bar takes the percent value, not the 0–255 alpha the view receives.
        this.faceControlBar.setAlpha(this.faceAlpha);
        // Slider moves only update the view's alpha. faceAlpha is not changed here, so the next
        // mode change resets both to that mode's preset.
        this.faceControlBar.setOnHalfPercentChangeListener(new HalfPercentListener() {
            public void onPercentChanged(int progress) {
                FaceBlendActivity.this.faceBlendView.setFaceAlpha((int) (progress * 2.55d));
            }
        });
        this.faceControlBar.setOnModeChangeListener(new FaceModeListener() {
            // The loading indicator stays up until the view's asynchronous mode change calls
            // onFinish.
            public void onModeChanged(final int mode) {
                FaceBlendActivity.this.showLoading();
                FaceBlendActivity.this.faceBlendView.changeBlendMode(mode, new FaceBlendView.FaceBlendViewCallback() {
                    public void onFinish() {
                        // Modes 1 to 4 each reset opacity to a preset of 35, 65, 80 or 95 percent,
                        // which gives view alphas 89, 165, 204 and 242. Any other mode leaves the
                        // current opacity.
                        if (mode == 1) {
                            FaceBlendActivity.this.faceAlpha = 35;
                            FaceBlendActivity.this.faceBlendView.setFaceAlpha((int) (FaceBlendActivity.this.faceAlpha * 2.55d));
                            FaceBlendActivity.this.faceControlBar.setAlpha(FaceBlendActivity.this.faceAlpha);
                        }
                        if (mode == 2) {
                            FaceBlendActivity.this.faceAlpha = 65;
                            FaceBlendActivity.this.faceBlendView.setFaceAlpha((int) (FaceBlendActivity.this.faceAlpha * 2.55d));
                            FaceBlendActivity.this.faceControlBar.setAlpha(FaceBlendActivity.this.faceAlpha);
                        }
                        if (mode == 3) {
                            FaceBlendActivity.this.faceAlpha = 80;
                            FaceBlendActivity.this.faceBlendView.setFaceAlpha((int) (FaceBlendActivity.this.faceAlpha * 2.55d));
                            FaceBlendActivity.this.faceControlBar.setAlpha(FaceBlendActivity.this.faceAlpha);
                        }
                        if (mode == 4) {
                            FaceBlendActivity.this.faceAlpha = 95;
                            FaceBlendActivity.this.faceBlendView.setFaceAlpha((int) (FaceBlendActivity.this.faceAlpha * 2.55d));
                            FaceBlendActivity.this.faceControlBar.setAlpha(FaceBlendActivity.this.faceAlpha);
                        }
                        FaceBlendActivity.this.hideLoading();
                    }
                });
            }
        });
        // Called after the mode listener is set, so the bar's icons are applied to a fully
        // configured control bar.
        this.faceControlBar.applyIconImages();
        findViewById(R.id.layout_back).setOnClickListener(new BackClickListener());
        findViewById(R.id.layout_share).setOnClickListener(new ShareClickListener());
        // square canvas limited by the screen width
        int faceSize = ScreenUtils.dpToPx(this, ScreenUtils.getScreenHeightDp(this) - 150);
        // Example: a 640 dp tall screen gives 490 dp. At density 2 that is 980 px, which exceeds a
        // 720 px width, so the view becomes 720 by 720.
        int maxSize = ScreenUtils.getScreenWidth(this);
        FrameLayout.LayoutParams fl;
        // The size is written into the existing layout params object.
        if (faceSize > maxSize) {
            fl = (FrameLayout.LayoutParams) this.faceBlendView.getLayoutParams();
            fl.width = maxSize;
            fl.height = maxSize;
        } else {
            fl = (FrameLayout.LayoutParams) this.faceBlendView.getLayoutParams();
            fl.width = faceSize;
            fl.height = faceSize;
        }
        adContainer = findViewById(R.id.adView);
        // The banner is requested only when a network is reported, starting with the first
        // provider in the fallback chain.
        if (ConnectivityReceiver.isNetworkAvailable()) {
            loadBannerAd(true, false, false);
        } else {
            // Gone, so the banner takes no space when offline.
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Exactly one flag is expected to be true. Each failure callback calls this again with the
     * next provider, AdMob then Facebook then StartApp. StartApp has no failure hook here, so it
     * ends the chain.
     */
    private void loadBannerAd(final boolean admob, final boolean fb, final boolean startapp) {
        try {
            if (admob) {
                // Without an override of onAdFailedToLoad, a failed AdMob banner would leave the
                // container empty instead of trying Facebook.
                adContainer.addView(AdManager.createAdMobBanner(this, new AdListener() {
                    public void onAdFailedToLoad(int errorCode) {
                        FaceBlendActivity.this.loadBannerAd(false, true, false);
                    }
                }));
            } else if (fb) {
                adContainer.addView(AdManager.createFacebookBanner(this, new com.facebook.ads.AdListener() {
                    public void onError(Ad ad, AdError adError) {
                        FaceBlendActivity.this.loadBannerAd(false, false, true);
                    }

                    public void onAdLoaded(Ad ad) {
                    }

                    public void onAdClicked(Ad ad) {
                    }

                    public void onLoggingImpression(Ad ad) {
                    }
                }));
            } else if (startapp) {
                // This is the last fallback and is added without a listener.
                adContainer.addView(AdManager.createStartAppBanner(this));
            }
        } catch (Exception e) {
            adContainer.setVisibility(View.GONE);
        }
    }

    protected FrameLayout getBottomBar() {
        return findViewById(R.id.bottombar);
    }

    protected FrameLayout getToolBar() {
        return findViewById(R.id.toolbar);
    }

    protected void onResume() {
        super.onResume();
        // The flag is set before the delayed load runs, so a second onResume during the 200 ms
        // wait does not queue another load.
        if (!this.imageLoaded) {
            this.imageLoaded = true;
            showLoading();
            // The Handler is created on the main thread in onResume, so the load runs there after
            // 200 ms. Until then the loading indicator is shown.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    FaceBlendActivity.this.loadSourceImage();
                    FaceBlendActivity.this.hideLoading();
                }
            }, 200);
        }
    }

    protected void onDestroy() {
        // The view is released first, then each owned bitmap is recycled only if present and not
        // yet recycled. Each field is nulled after its check.
        this.faceBlendView.release();
        if (!(this.blendBitmap == null || this.blendBitmap.isRecycled())) {
            this.blendBitmap.recycle();
        }
        this.blendBitmap = null;
        if (!(this.originBitmap == null || this.originBitmap.isRecycled())) {
            this.originBitmap.recycle();
        }
        this.originBitmap = null;
        if (!(this.filterBitmap == null || this.filterBitmap.isRecycled())) {
            this.filterBitmap.recycle();
        }
        this.filterBitmap = null;
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes open menus and finishes only when none are marked shown. The method
        // returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Closing menus goes through hideAllBars, which also ends eraser mode and removes the
            // filter bar.
            if (this.isMenuShown) {
                hideAllBars();
            } else {
                finish();
            }
        }
        return false;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent photointent;
        // Request 100 is the full-screen ad. It is handled before the result code check, so the
        // share screen opens however the ad was closed. It relies on savedUri set in onImageUriReady.
        if (requestCode == 100) {
            photointent = new Intent(this, ShareActivity.class);
            photointent.putExtra("uri", this.savedUri.toString());
            startActivity(photointent);
        }
        // Cancelled gallery, camera or crop results are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        String photoPath;
        Intent intent;
        // Only gallery (2) and camera or crop (3) results are acted on. Other request codes are
        // ignored here.
        switch (requestCode) {
            case 2:
                Uri photoUri = data.getData();
                // Some pickers return the image only in the extras, so IntentUriResolver is tried when
                // getData() is null. With no URI at all, an empty string is passed to the crop
                // screen.
                if (photoUri == null && data.getExtras() != null) {
                    photoUri = IntentUriResolver.getUri(data);
                }
                if (photoUri != null) {
                    photoPath = photoUri.toString();
                } else {
                    photoPath = "";
                }
                intent = new Intent(this, CropFaceActivity.class);
                intent.putExtra("uri", photoPath);
                intent.putExtra("mode", HomeActivity.FaceMode.CUSTOM.toString());
                // Request 3 is reused for the crop result, so cropping a gallery image ends in the
                // same branch as a camera capture.
                startActivityForResult(intent, 3);
                return;
            case 3:
                // The custom face is read back from the file name customface.jpg through
                // ImageFileLoader. A null result is reported as a storage problem and the current
                // face stays.
                Bitmap photo = ImageFileLoader.loadBitmap("customface.jpg");
                if (photo == null) {
                    Toast.makeText(this, "No Enough Storage !", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    this.faceBlendView.setLordaNo(photo);
                    return;
                }
            default:
                return;
        }
    }

    private void loadSourceImage() {
        // face.jpg is the source photo for this screen and is also the file the filter bar reloads
        // from.
        Bitmap bitmap = ImageFileLoader.loadBitmap("face.jpg");
        if (bitmap == null) {
            Toast.makeText(this, "No Enough Storage !", Toast.LENGTH_LONG).show();
            setResult(RESULT_OK, null);
            finish();
        }
        this.faceBlendView.setSourceBitmap(bitmap, false);
        // A white background is set behind the source so areas the image does not cover show as
        // white.
        this.faceBlendView.setBackgroundColor(Color.WHITE);
        this.imageLoaded = true;
    }

    /**
     * The filter bar is released and removed rather than hidden, so it is rebuilt on next use.
     * Eraser mode is always switched off here.
     */
    private void hideAllBars() {
        // Bars are made INVISIBLE, not GONE, so they keep their layout space and the toggles in
        // onBarItemSelected can compare against VISIBLE.
        this.faceControlBar.setVisibility(View.INVISIBLE);
        this.frameBar.setVisibility(View.INVISIBLE);
        this.animalBar.setVisibility(View.INVISIBLE);
        if (this.filterBarView != null) {
            this.filterBarView.release();
            this.toolbarLayout.removeView(this.filterBarView);
            this.filterBarView = null;
        }
        this.isMenuShown = false;
        this.eraserSizeBar.setVisibility(View.INVISIBLE);
        this.faceBlendView.setErasering(false);
    }

    /**
     * Each toggle reads the bar's visibility before hideAllBars changes it, so a visible bar is
     * closed and any other bar is opened. isMenuShown is true only while a bar shows.
     */
    public void onBarItemSelected(int commandid) {
        // Commands 2, 4, 5, 6 and 7 map to the control, animal, frame, filter and eraser bars.
        // Other ids only recompute isMenuShown.
        int visible;
        switch (commandid) {
            case 2:
                visible = this.faceControlBar.getVisibility();
                hideAllBars();
                if (visible != View.VISIBLE) {
                    this.faceControlBar.setVisibility(View.VISIBLE);
                    break;
                }
                this.faceControlBar.setVisibility(View.INVISIBLE);
                break;
            case 4:
                visible = this.animalBar.getVisibility();
                hideAllBars();
                if (visible != View.VISIBLE) {
                    this.animalBar.setVisibility(View.VISIBLE);
                    break;
                }
                this.animalBar.setVisibility(View.INVISIBLE);
                break;
            case 5:
                visible = this.frameBar.getVisibility();
                hideAllBars();
                if (visible != View.VISIBLE) {
                    this.frameBar.setVisibility(View.VISIBLE);
                    break;
                }
                this.frameBar.setVisibility(View.INVISIBLE);
                break;
            case 6:
                // The filter bar toggles. With none present it is created and docked at the bottom
                // of the toolbar, full width and 68 dp high. With one present it is closed.
                this.toolbarLayout = findViewById(R.id.toolbar);
                // The bitmap may still be present from an earlier open when the view is showing
                // it, so it is only reloaded when null.
                if (this.filterBitmap == null) {
                    this.filterBitmap = ImageFileLoader.loadBitmap("face.jpg");
                }
                // When no filter bar exists this branch opens one. When a bar exists, control
                // skips to the closing path below.
                if (this.filterBarView == null) {
                    hideAllBars();
                    if (this.filterBarView == null) {
                        this.filterBarView = new FilterBarView(this, this.filterBitmap);
                        this.filterBarView.setBackgroundColor(getResources().getColor(R.color.bg_bg_color));
                        this.filterBarView.setOnFilterBarViewListener(this);
                    }
                    // A newly built view normally has no layout params, so the 68 dp, full-width
                    // params are created. Gravity is then forced to the bottom either way.
                    FrameLayout.LayoutParams fly = (FrameLayout.LayoutParams) this.filterBarView.getLayoutParams();
                    if (fly == null) {
                        fly = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(this, 68.0f));
                    }
                    fly.gravity = Gravity.BOTTOM;
                    // If the bar is somehow already a child, nothing is added and execution falls
                    // through to the closing path.
                    if (this.toolbarLayout.indexOfChild(this.filterBarView) < 0) {
                        this.toolbarLayout.addView(this.filterBarView, fly);
                        break;
                    }
                }
                // hideAllBars releases the filter bar, removes it from the toolbar and nulls it.
                // That is what the isMenuShown check below sees as closed.
                hideAllBars();
                // filterBitmap is recycled only when it is not the view's current face bitmap,
                // compared by reference. A later open reloads it from face.jpg.
                if (!(this.faceBlendView.faceBitmap == this.filterBitmap || this.filterBitmap == null || this.filterBitmap.isRecycled())) {
                    this.filterBitmap.recycle();
                    this.filterBitmap = null;
                }
                break;
            case 7:
                visible = this.eraserSizeBar.getVisibility();
                hideAllBars();
                if (visible != View.VISIBLE) {
                    this.eraserSizeBar.setVisibility(View.VISIBLE);
                    this.faceBlendView.setErasering(true);
                    break;
                }
                this.eraserSizeBar.setVisibility(View.INVISIBLE);
                break;
        }
        // Deriving the flag from the actual visibilities keeps it correct after every toggle path
        // above. For example, closing the only open bar gives false.
        this.isMenuShown = this.faceControlBar.getVisibility() == View.VISIBLE || this.animalBar.getVisibility() == View.VISIBLE
                || this.frameBar.getVisibility() == View.VISIBLE || this.eraserSizeBar.getVisibility() == View.VISIBLE || this.filterBarView != null;
    }

    /**
     * Closes the eraser bar and turns off erasing on the view, the same two steps hideAllBars ends
     * with.
     */
    public void onBackClicked() {
        this.eraserSizeBar.setVisibility(View.INVISIBLE);
        this.faceBlendView.setErasering(false);
    }

    public void onFilterSelected(Resource res, String name, int position, int lastPosition) {
        FaceItem filterRes = (FaceItem) res;
        showLoading();
        // The filter is always applied to filterBitmap, the unfiltered face.jpg, so choosing
        // filter B after A shows only B. position and lastPosition are not used.
        FaceImageProcessor.applyFilter(this, this.filterBitmap, filterRes.getFilterType(), new BitmapCallback() {
            public void onBitmapReady(Bitmap resultbitmap) {
                // The filtered bitmap replaces the view's source. Loading is hidden only when this
                // callback runs.
                FaceBlendActivity.this.faceBlendView.setSourceBitmap(resultbitmap, true);
                FaceBlendActivity.this.hideLoading();
            }
        });
    }

    protected void createResultBitmap() {
        // resultBitmap is the inherited field the base class uses for saving. It is filled from
        // the view's composed output.
        this.resultBitmap = this.faceBlendView.getResultBitmap();
    }

    protected void onImageUriReady(final Uri uri) {
        // The URI must be stored before any ad starts, because request 100 in onActivityResult
        // reads savedUri to open the share screen.
        this.savedUri = uri;
        showAdThenShare(uri);
    }

    /**
     * Every branch ends by opening ShareActivity with the URI, either at once or from an ad's
     * close or failure callback. Full-screen ads instead return through onActivityResult under
     * request 100.
     */
    private void showAdThenShare(final Uri uri) {
        if (ConnectivityReceiver.isNetworkAvailable()) {
            Intent intent;
            // A pending Facebook interstitial takes priority and the flag is cleared even if the
            // ad is not loaded. This path does not advance adRotationIndex.
            if (AdManager.facebookInterstitialPending) {
                AdManager.facebookInterstitialPending = false;
                if (AdManager.facebookInterstitialAd.isAdLoaded()) {
                    AdManager.showFacebookInterstitial(new InterstitialAdListener() {
                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        public void onInterstitialDismissed(Ad ad) {
                            Intent intent = new Intent(FaceBlendActivity.this, ShareActivity.class);
                            intent.putExtra("uri", uri.toString());
                            FaceBlendActivity.this.startActivity(intent);
                        }

                        public void onError(Ad ad, AdError adError) {
                            Intent intent = new Intent(FaceBlendActivity.this, ShareActivity.class);
                            intent.putExtra("uri", uri.toString());
                            FaceBlendActivity.this.startActivity(intent);
                        }

                        public void onAdLoaded(Ad ad) {
                        }

                        public void onAdClicked(Ad ad) {
                        }

                        public void onLoggingImpression(Ad ad) {
                        }
                    });
                } else {
                    intent = new Intent(this, ShareActivity.class);
                    intent.putExtra("uri", uri.toString());
                    startActivity(intent);
                }
            } else {
                // Rotation 0 shows AdMob, 1 shows one of the full-screen ad activities, and 2
                // shows StartApp. Any other value goes straight to sharing.
                switch (AdManager.adRotationIndex) {
                    case 0:
                        AdManager.showAdMobInterstitial(new AdListener() {
                            public void onAdClosed() {
                                Intent intent = new Intent(FaceBlendActivity.this, ShareActivity.class);
                                intent.putExtra("uri", uri.toString());
                                FaceBlendActivity.this.startActivity(intent);
                            }

                            public void onAdFailedToLoad(int errorCode) {
                                Intent intent = new Intent(FaceBlendActivity.this, ShareActivity.class);
                                intent.putExtra("uri", uri.toString());
                                FaceBlendActivity.this.startActivity(intent);
                            }
                        });
                        break;
                    case 1:
                        // With no cached ad details the full-screen ad is skipped and sharing
                        // opens directly.
                        if (AdCache.adDetails == null) {
                            intent = new Intent(this, ShareActivity.class);
                            intent.putExtra("uri", uri.toString());
                            startActivity(intent);
                            break;
                        }
                        // fullScreenIndex picks one of three layouts in turn. Each is started for
                        // result under request 100, and the activity also gets 100 as its
                        // resultCode extra.
                        if (AdManager.fullScreenIndex == 1) {
                            startActivityForResult(new Intent(this, FullScreenAdBasic.class).putExtra("resultCode", 100), 100);
                        } else if (AdManager.fullScreenIndex == 2) {
                            startActivityForResult(new Intent(this, FullScreenAdGradient.class).putExtra("resultCode", 100), 100);
                        } else if (AdManager.fullScreenIndex == 3) {
                            // At 3 the index is reset to 0 before the increment below, so the
                            // sequence runs 1, 2, 3, 1.
                            AdManager.fullScreenIndex = 0;
                            startActivityForResult(new Intent(this, FullScreenAdRoundRect.class).putExtra("resultCode", 100), 100);
                        }
                        AdManager.fullScreenIndex++;
                        break;
                    case 2:
                        AdManager.showStartAppInterstitial(this, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                                Intent intent = new Intent(FaceBlendActivity.this, ShareActivity.class);
                                intent.putExtra("uri", uri.toString());
                                FaceBlendActivity.this.startActivity(intent);
                            }

                            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                            }

                            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                            }

                            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                                Intent intent = new Intent(FaceBlendActivity.this, ShareActivity.class);
                                intent.putExtra("uri", uri.toString());
                                FaceBlendActivity.this.startActivity(intent);
                            }
                        });
                        break;
                    default:
                        intent = new Intent(this, ShareActivity.class);
                        intent.putExtra("uri", uri.toString());
                        startActivity(intent);
                        break;
                }
                // The index wraps after 2, so successive shares cycle 0, 1, 2, 0.
                AdManager.adRotationIndex++;
                if (AdManager.adRotationIndex > 2) {
                    AdManager.adRotationIndex = 0;
                }
            }
        } else {
            // With no network no ad is tried and the share screen opens at once.
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("uri", uri.toString());
            startActivity(intent);
        }
    }

    /**
     * The chosen size is passed straight to the view's eraser. Erasing itself is turned on by
     * command 7 in onBarItemSelected.
     */
    public void onSizeSelected(int size) {
        this.faceBlendView.setEraserSize(size);
    }
}
