/*
 * Runs the face-off editing screen. It takes a photo either from a "uri" intent extra, loaded
 * asynchronously in onResume, or from the application's shared bitmap, and shows it in a sticker
 * view sized to a square that fits the screen. The bottom bar switches between panels: animal or
 * custom backgrounds, a blurred copy of the photo as background, a filter strip, a
 * material-sticker list, and a toggle between square and photo-shaped layouts. sourceBitmap (the
 * photo), blurredBitmap (the background) and faceBitmap (the filter input) are shared by these
 * paths, and each replacement recycles the old bitmap only when it is not the same object still in
 * use. When the base class reports a finished image URI, the user is sent to ShareActivity,
 * sometimes after an interstitial chosen by static rotation counters in AdManager.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.lordano.photoeditor.animal.facechangeredit.material.manager.MaterialLoader;
import com.lordano.photoeditor.animal.facechangeredit.activity.BaseEditActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.CameraActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.CropFaceActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.FaceChangeUtils;
import com.lordano.photoeditor.animal.facechangeredit.activity.HomeActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.ShareActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.helper.StickerHandlerFactory;
import com.lordano.photoeditor.animal.facechangeredit.activity.list.ListFaceOffActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.Bar_AMenu_FaceOff;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.Bar_BMenu_Animal;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.FilterBarView;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.ModeListener;
import com.lordano.photoeditor.animal.facechangeredit.application.InstaFaceApplication;
import com.lordano.photoeditor.animal.facechangeredit.view.FaceOffStickerView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.aurona.filter.FaceImageProcessor;
import org.aurona.filter.res.FaceItem;
import org.aurona.lib.bitmap.AsyncBitmapLoader;
import org.aurona.lib.bitmap.BitmapScaler;
import org.aurona.lib.bitmap.BitmapLoadListener;
import org.aurona.lib.effect.blur.core.BlurFilter;
import org.aurona.lib.task.callback.BitmapCallback;
import org.aurona.lib.file.ImageFileLoader;
import org.aurona.lib.file.IntentUriResolver;
import org.aurona.lib.screen.ScreenUtils;
import org.aurona.lib.resource.FrameResource;
import org.aurona.lib.resource.Resource;

/**
 * Implements FilterBarListener so the strip built for bottom-bar index 6 reports choices back to
 * onFilterSelected.
 */
public class FaceOffActivity extends BaseEditActivity implements FilterBarView.FilterBarListener {

    /**
     * Shows blurredBitmap behind the sticker view; it is cleared before any bitmap it may hold is
     * recycled.
     */
    private ImageView backgroundImage;
    private Bar_BMenu_Animal animalBar;
    private FaceOffStickerView stickerView;

    /**
     * Photo drawn in the sticker view; setSourceBitmap recycles the previous one, while
     * onFilterSelected swaps it directly.
     */
    private Bitmap sourceBitmap;
    /**
     * Current background bitmap: a blurred scaled copy, an animal frame image or a custom face. It
     * is recycled on replacement only when it is not the same object as sourceBitmap.
     */
    private Bitmap blurredBitmap;

    /**
     * Time in milliseconds of the last accepted tap that opened the material list, used for a
     * one-second debounce.
     */
    private long lastClickTime = 0L;

    /**
     * Screen height minus 120 dp, less another 50 dp when FaceChangeUtils.isSdkAtLeastTwo() is
     * false; the square sticker view uses the smaller of this and screenWidth.
     */
    private int availableSize;
    private int screenWidth;
    /**
     * Static, so it holds the metrics from whichever instance ran initViews last.
     */
    public static DisplayMetrics displayMetrics;
    private RelativeLayout adContainer;
    private Uri inputUri;
    /**
     * Set before the async load starts, so onResume loads the "uri" image at most once.
     */
    private boolean imageLoaded = false;
    /**
     * Kept for the request-100 branch of onActivityResult, which runs after an in-house
     * full-screen ad closes.
     */
    Uri resultUri;
    FilterBarView filterBar = null;
    /**
     * Filter input read from "face.jpg", the file setSourceBitmap writes. It stays cached until
     * closing the filter bar recycles it.
     */
    Bitmap faceBitmap = null;
    /**
     * Assigned the first time index 6 is tapped; resetBars touches it only while filterBar is
     * non-null, which only happens after that assignment.
     */
    FrameLayout toolbarLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // stickerView and adContainer are assigned only in initViews and findViewById, so the code
        // below expects the layout to be set up by this point.
        super.onCreate(savedInstanceState);

        // A "uri" extra takes precedence; its image is not decoded here but in onResume.
        String inputUrl = getIntent().getStringExtra("uri");
        if (inputUrl != null) {
            inputUri = Uri.parse(inputUrl);
        } else {
            // Without a uri, the bitmap handed over through the application is shown at once; with
            // none, the screen closes.
            sourceBitmap = InstaFaceApplication.getSharedBitmap();
            if (sourceBitmap != null) {
                imageLoaded = true;
                setSourceBitmap(sourceBitmap);
            } else {
                finish();
            }
        }

        //验证是否已经获得过原图
        if (inputUrl == null || inputUrl == "") {
            // Shows a load-failure message when neither source produced an image.
            if (sourceBitmap == null && inputUri == null) {
                Toast.makeText(this, "load image failed", Toast.LENGTH_LONG).show();
                finish();
            }
        }

        adContainer = findViewById(R.id.adView);
        // Banners are requested only with a network connection; otherwise the container is
        // collapsed so it takes no space.
        if (ConnectivityReceiver.isNetworkAvailable()) {
            showAd(true, false, false);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Exactly one flag is true per call, forming a fallback chain: an AdMob load failure re-enters
     * with the Facebook flag, a Facebook error re-enters with the StartApp flag, and StartApp is
     * the last step. Any exception while building a banner hides the whole container.
     */
    private void showAd(boolean isAdmob, boolean isFb, boolean isStart) {
        //AdMob
        try {
            if (isAdmob) {
                adContainer.addView(
                        AdManager.createAdMobBanner(this, new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                showAd(false, true, false);
                            }
                        }));
                //Facebook
            } else if (isFb) {
                adContainer.addView(
                        AdManager.createFacebookBanner(this, new com.facebook.ads.AdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                showAd(false, false, true);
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
                //Startapp
            } else if (isStart) {
                adContainer.addView(AdManager.createStartAppBanner(this));
            }
        } catch (Exception e) {
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void logEnterEvent() {
        Map<String, String> map = new HashMap();
        map.put("HomeEnter", "FaceOffEnter");
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_main_faceoff);

        // Fills the static metrics from the default display.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        backgroundImage = findViewById(R.id.img_bg);
        // CENTER_CROP lets a background of any aspect ratio fill the view without distortion.
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        stickerView = findViewById(R.id.facesticker);
        // Starts from an empty sticker view before any photo is set.
        stickerView.clear();

        animalBar = findViewById(R.id.animal_bar);
        animalBar.setModeListener(new ModeListener() {
            @Override
            public void onResourceSelected(Resource res, String tag) {
                String id = res.getName();
                if (id.equals("face.custom.gallery")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        // The try/catch turns a missing gallery app into a toast instead of a
                        // crash.
                        startActivityForResult(intent, 3);
                    } catch (Exception e) {
                        Toast.makeText(FaceOffActivity.this, R.string.warning_no_gallery, Toast.LENGTH_LONG).show();
                    }
                } else if (id.equals("face.custom.camera")) {
                    try {
                        Intent intent = new Intent(FaceOffActivity.this, CameraActivity.class);
                        intent.putExtra("mode", HomeActivity.FaceMode.CUSTOM.toString());
                        startActivityForResult(intent, 4);
                    } catch (Exception e) {
                        Toast.makeText(FaceOffActivity.this, R.string.warning_no_camera, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A new loader is built and fully loaded on each selection, then its resource
                    // is cast to FrameResource to load the image.
                    AnimalResourceLoader loader = new AnimalResourceLoader(FaceOffActivity.this);
                    loader.loadResources();
                    ((FrameResource) loader.getResource(id)).loadImage(FaceOffActivity.this, new org.aurona.lib.resource.FrameResource.Callback() {
                        @Override
                        public void onImageLoaded(Bitmap bitmap) {
                            // The old background is recycled only if it is not the photo itself,
                            // because the sticker view still draws sourceBitmap.
                            if (sourceBitmap != blurredBitmap && blurredBitmap != null && !blurredBitmap.isRecycled()) {
                                blurredBitmap.recycle();
                                blurredBitmap = null;
                            }
                            blurredBitmap = bitmap;
                            backgroundImage.setImageBitmap(blurredBitmap);
                        }

                        // On failure the current background is left unchanged.
                        @Override
                        public void onImageLoadFailed() {

                        }
                    });
                }
            }
        });

        findViewById(R.id.layout_back).setOnClickListener(new BaseEditActivity.BackClickListener());
        findViewById(R.id.layout_share).setOnClickListener(new BaseEditActivity.ShareClickListener());

        Bar_AMenu_FaceOff faceOffBar = findViewById(R.id.faceoffBottomBar);
        faceOffBar.setOnFaceOffBottomBarListener(new Bar_AMenu_FaceOff.FaceOffBottomBarListener() {
            @Override
            public void onBarItemSelected(int index) {
                // Bar indices: 6 builds the filter bar, 2 blurs the background at rate 0.1, 3
                // toggles the animal bar, 4 opens the material list and 1 switches the sticker
                // view shape. Every other branch calls resetBars first so only one panel shows at
                // a time; this one hides only the animal bar, so a second tap closes the filter bar.
                if (index == 6) {
                    //show and hide filter bar view
                    animalBar.setVisibility(View.INVISIBLE);

                    // Fetched here because this is the first point where the filter strip is
                    // attached.
                    toolbarLayout = findViewById(R.id.toolbar);
                    if (faceBitmap == null) {
                        // "face.jpg" is the last photo saved by setSourceBitmap, so filters always
                        // start from that saved photo, not from an already filtered result.
                        faceBitmap = ImageFileLoader.loadBitmap("face.jpg");
                    }
                    // An open strip means this tap closes it. The view is released and removed,
                    // and faceBitmap is recycled, so the next open rereads the file.
                    if (filterBar != null) {
                        if (filterBar != null) {
                            filterBar.release();
                            toolbarLayout.removeView(filterBar);
                            filterBar = null;
                        }
                        if (sourceBitmap != faceBitmap && faceBitmap != null && !faceBitmap.isRecycled()) {
                            faceBitmap.recycle();
                            faceBitmap = null;
                        }
                    } else {
                        // In this branch filterBar is null, so only the creation path below runs.
                        if (filterBar != null) {
                            filterBar.release();
                            toolbarLayout.removeView(filterBar);
                            filterBar = null;
                        }
                        if (filterBar == null) {
                            filterBar = new FilterBarView(FaceOffActivity.this, faceBitmap);

                            filterBar.setBackgroundColor(getResources().getColor(R.color.bg_bg_color));
                            filterBar.setOnFilterBarViewListener(FaceOffActivity.this);
                        }
                        FrameLayout.LayoutParams filterBarParams = (FrameLayout.LayoutParams) filterBar.getLayoutParams();
                        if (filterBarParams == null) {
                            // Default placement is a full-width strip 68 dp tall, pinned to the
                            // bottom of the toolbar frame.
                            filterBarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(FaceOffActivity.this, 68f));
                        }
                        filterBarParams.gravity = Gravity.BOTTOM;
                        // Keeps the same strip from being added to the toolbar twice.
                        if (toolbarLayout.indexOfChild(filterBar) < 0) {
                            toolbarLayout.addView(filterBar, filterBarParams);
                        }
                    }
                } else if (index == 2) {
                    resetBars();
                    // A rate of 0.1 gives a blur radius of (int)(0.1 * 55) = 5.
                    applyBlur(0.1f);
                } else if (index == 3) {
                    // Visibility is read before resetBars hides the bar, so the toggle flips the
                    // state the user saw.
                    int visibility = animalBar.getVisibility();
                    resetBars();
                    if (visibility != View.VISIBLE) {
                        animalBar.setVisibility(View.VISIBLE);
                    } else {
                        animalBar.setVisibility(View.INVISIBLE);
                    }
                } else if (index == 4) {
                    resetBars();
                    Date date = new Date();
                    long time = date.getTime();
                    // Debounce: taps less than 1000 ms after the last accepted one are ignored, so
                    // two taps 400 ms apart open the list once.
                    if (time - lastClickTime >= 1000) {
                        lastClickTime = time;
                        startActivityForResult(new Intent(FaceOffActivity.this, ListFaceOffActivity.class), 2);
                    }
                } else if (index == 1) {
                    resetBars();
                    // resizeStickerView calls resetBars again itself, so the second call only
                    // repeats the hide.
                    resizeStickerView();
                }
            }
        });

        // The sticker view starts as a square with side min(screenWidth, availableSize). Example:
        // 1080x1920 px at density 3 gives availableSize = 1920 - 360 = 1560 > 1080, so the view is
        // 1080x1080.
        screenWidth = ScreenUtils.getScreenWidth(FaceOffActivity.this);
        availableSize = ScreenUtils.getScreenHeight(FaceOffActivity.this) - ScreenUtils.dpToPx(FaceOffActivity.this, 120f);
        if (!FaceChangeUtils.isSdkAtLeastTwo()) {
            availableSize -= ScreenUtils.dpToPx(this, 50f);
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) stickerView.getLayoutParams();
        // Modifies the view's existing params object in place, with no setLayoutParams call here.
        if (availableSize > screenWidth) {
            layoutParams.width = screenWidth;
            layoutParams.height = screenWidth;
        } else {
            layoutParams.width = availableSize;
            layoutParams.height = availableSize;
        }
    }

    /**
     * Hides the animal bar and tears down the filter strip but keeps faceBitmap cached, unlike
     * closing the strip through index 6.
     */
    private void resetBars() {
        animalBar.setVisibility(View.INVISIBLE);
        if (filterBar != null) {
            filterBar.release();
            toolbarLayout.removeView(filterBar);
            filterBar = null;
        }
    }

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
        //如果图片没有设置则使用初始化传进来的.
        if (!imageLoaded && inputUri != null) {
            imageLoaded = true;
            showLoading();
            // The image is decoded to at most FaceChangeUtils.getMaxImageSize(), with a loading
            // indicator shown until the callback arrives.
            AsyncBitmapLoader.loadBitmap(this, inputUri, FaceChangeUtils.getMaxImageSize(), new BitmapLoadListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    setSourceBitmap(bitmap);
                    hideLoading();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view drops its reference before the bitmaps are recycled, so it never draws a
        // recycled bitmap.
        stickerView.setPictureImageBitmap(null);
        stickerView.clear();
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        if (faceBitmap != null && !faceBitmap.isRecycled()) {
            faceBitmap.recycle();
        }
        faceBitmap = null;
    }

    /**
     * Makes a bitmap the current photo. The old one is recycled only when it is a different
     * object, so passing the current bitmap again is harmless.
     */
    private void setSourceBitmap(final Bitmap bitmap) {
        if (sourceBitmap != null && sourceBitmap != bitmap && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        sourceBitmap = bitmap;
        // Saved under "face.jpg" so the filter strip can reload the unfiltered photo as
        // faceBitmap.
        ImageFileLoader.saveBitmap("face.jpg", bitmap);
        stickerView.setPictureImageBitmap(bitmap);
        imageLoaded = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Request 100 returns from the full-screen ad screens. It is checked before resultCode, so
        // the share screen opens however the ad screen closed. It uses resultUri stored by
        // onImageUriReady.
        if (requestCode == 100) {
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("uri", resultUri.toString());
            startActivity(intent);
        }

        if (resultCode == RESULT_OK) {
            // Request 4 comes back from either CameraActivity or CropFaceActivity; either way the
            // result is read from "customface.jpg" and becomes the background.
            if (requestCode == 4) {
                final Bitmap bitmap = ImageFileLoader.loadBitmap("customface.jpg");
                if (bitmap != null) {
                    if (sourceBitmap != blurredBitmap && blurredBitmap != null && !blurredBitmap.isRecycled()) {
                        blurredBitmap.recycle();
                        blurredBitmap = null;
                    }
                    blurredBitmap = bitmap;
                    backgroundImage.setImageBitmap(blurredBitmap);
                } else {
                    // A null read from "customface.jpg" is reported as a storage problem, and the
                    // background stays unchanged.
                    Toast.makeText(this, "No Enough Storage !", Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == 3) {
                // This local variable shadows the field, so the uri used by onResume is untouched.
                // When getData() is null, the extras are tried through IntentUriResolver.
                Uri inputUri = data.getData();
                if (inputUri == null) {
                    if (data.getExtras() != null) {
                        inputUri = IntentUriResolver.getUri(data);
                    }
                }
                // If no uri is found, an empty string is passed to the crop screen.
                String inputUrl = "";
                if (inputUri != null) {
                    inputUrl = inputUri.toString();
                }

                Intent intent = new Intent(this, CropFaceActivity.class);
                intent.putExtra("uri", inputUrl);
                intent.putExtra("mode", HomeActivity.FaceMode.CUSTOM.toString());
                // Reuses request code 4, so a cropped face arrives through the same branch as a
                // camera shot.
                startActivityForResult(intent, 4);
            } else if (requestCode == 2) {
                // Request 2 returns from ListFaceOffActivity with the chosen material name in
                // "resName".
                final String resName = data.getStringExtra("resName");
                MaterialLoader loader = new MaterialLoader(this);
                loader.setListener(null);
                FrameResource res = (FrameResource) loader.loadResource(resName);
                res.loadImage(this, new FrameResource.Callback() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap) {
                        // A null or zero-sized image is rejected with a toast; otherwise the image
                        // is added as a new sticker on top of the photo.
                        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
                            Map<String, String> map = new HashMap();
                            map.put("animialMaterialError", resName);
                            Toast.makeText(FaceOffActivity.this, getResources().getString(R.string.animalMaterialError), Toast.LENGTH_LONG).show();
                        } else {
                            stickerView.addSticker(bitmap);
                        }
                    }

                    @Override
                    public void onImageLoadFailed() {
                        Toast.makeText(FaceOffActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    @Override
    public void onImageUriReady(Uri uri) {
        // Stored before routing so the request-100 path can still find the URI after a full-screen
        // ad screen returns.
        resultUri = uri;
        openShareScreen(uri);
    }

    /**
     * Every branch ends in ShareActivity with the given URI, either at once or when an ad closes
     * or fails. Offline goes straight there. A pending Facebook interstitial takes priority and is
     * used once. Otherwise adRotationIndex picks AdMob (0), an in-house full-screen screen (1) or
     * StartApp (2).
     */
    private void openShareScreen(final Uri uri) {
        if (ConnectivityReceiver.isNetworkAvailable()) {
            if (AdManager.facebookInterstitialPending) {
                // The pending flag is cleared before the check, so it is spent even when the ad
                // turns out not to be loaded.
                AdManager.facebookInterstitialPending = false;
                if (AdManager.facebookInterstitialAd.isAdLoaded()) {
                    AdManager.showFacebookInterstitial(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            Intent intent = new Intent(FaceOffActivity.this, ShareActivity.class);
                            intent.putExtra("uri", uri.toString());
                            startActivity(intent);
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            Intent intent = new Intent(FaceOffActivity.this, ShareActivity.class);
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

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                        }
                    });
                } else {
                    // A pending ad that is not loaded sends the user straight to sharing.
                    Intent intent = new Intent(FaceOffActivity.this, ShareActivity.class);
                    intent.putExtra("uri", uri.toString());
                    startActivity(intent);
                }

            } else {
                switch (AdManager.adRotationIndex) {
                    case 0:
                        AdManager.showAdMobInterstitial(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdClosed() {
                                Intent intent = new Intent(FaceOffActivity.this, ShareActivity.class);
                                intent.putExtra("uri", uri.toString());
                                startActivity(intent);
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Intent intent = new Intent(FaceOffActivity.this, ShareActivity.class);
                                intent.putExtra("uri", uri.toString());
                                startActivity(intent);
                            }
                        });
                        break;
                    case 1:
                        // The in-house screens need cached ad details; without them the user goes
                        // straight to sharing. Such a screen returns through request 100, where
                        // onActivityResult opens sharing with resultUri.
                        if (AdCache.adDetails != null) {
                            // fullScreenIndex cycles through the three layouts: 1 starts Basic and
                            // becomes 2, 2 starts Gradient and becomes 3, 3 is set to 0 and then
                            // incremented back to 1.
                            if (AdManager.fullScreenIndex == 1) {
                                startActivityForResult(new Intent(this, FullScreenAdBasic.class).putExtra("resultCode", 100), 100);
                            } else if (AdManager.fullScreenIndex == 2) {
                                startActivityForResult(new Intent(this, FullScreenAdGradient.class).putExtra("resultCode", 100), 100);
                            } else if (AdManager.fullScreenIndex == 3) {
                                AdManager.fullScreenIndex = 0;
                                startActivityForResult(new Intent(this, FullScreenAdRoundRect.class).putExtra("resultCode", 100), 100);
                            }
                            AdManager.fullScreenIndex++;
                        } else {
                            Intent intent = new Intent(this, ShareActivity.class);
                            intent.putExtra("uri", uri.toString());
                            startActivity(intent);
                        }
                        break;
                    case 2:
                        AdManager.showStartAppInterstitial(this, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                            @Override
                            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                                Intent intent = new Intent(FaceOffActivity.this, ShareActivity.class);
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
                                Intent intent = new Intent(FaceOffActivity.this, ShareActivity.class);
                                intent.putExtra("uri", uri.toString());
                                startActivity(intent);
                            }
                        });
                        break;
                    // Any rotation value outside 0 to 2 skips ads entirely.
                    default:
                        Intent intent = new Intent(this, ShareActivity.class);
                        intent.putExtra("uri", uri.toString());
                        startActivity(intent);
                }
                // Advances and wraps the shared rotation, so successive shares go 0, 1, 2, 0, and
                // so on.
                AdManager.adRotationIndex++;
                if (AdManager.adRotationIndex > 2) {
                    AdManager.adRotationIndex = 0;
                }
            }
        } else {
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("uri", uri.toString());
            startActivity(intent);
        }
    }

    /**
     * Last rate passed to applyBlur.
     */
    float blurRate = 0.1f;

    /**
     * Rebuilds the background from sourceBitmap: scale down, blur with radius (int)(rate * 55),
     * then show. Nothing happens when there is no usable photo.
     */
    private void applyBlur(float rate) {
        // Clears the view first so it no longer references the bitmap that may be recycled next.
        backgroundImage.setImageBitmap(null);
        if (sourceBitmap != blurredBitmap && blurredBitmap != null && !blurredBitmap.isRecycled()) {
            blurredBitmap.recycle();
            blurredBitmap = null;
        }
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) stickerView.getLayoutParams();
            // A square sticker view gets a 400x400 copy; otherwise the width is 400 and the height
            // keeps the aspect ratio, so a 1200x900 photo gives 400x300.
            if (layoutParams.width == layoutParams.height) {
                blurredBitmap = BitmapScaler.scale(sourceBitmap, 400, 400);
            } else {
                blurredBitmap = BitmapScaler.scale(sourceBitmap, 400, (int) (sourceBitmap.getHeight() * (400f / sourceBitmap.getWidth())));
            }

            // retry at a smaller size if the first scaling failed
            if (blurredBitmap == null || blurredBitmap.isRecycled()) {
                // The fallback uses 200 px with the same shape rule; an exception here is
                // swallowed and leaves whatever blurredBitmap holds.
                try {
                    if (layoutParams.width == layoutParams.height) {
                        blurredBitmap = BitmapScaler.scale(sourceBitmap, 200, 200);
                    } else {
                        blurredBitmap = BitmapScaler.scale(sourceBitmap, 200, (int) (sourceBitmap.getHeight() * (200f / sourceBitmap.getWidth())));
                    }
                    if (blurredBitmap != null) {
                        blurredBitmap.isRecycled();
                    }
                } catch (Exception e) {
                }
            }
            Log.i("blur", "BlurStart");
            blurRate = rate;
            // A rate of 0 skips blurring and keeps the plain scaled copy. The last argument to
            // BlurFilter.blur is true only when blurredBitmap is a different object from
            // sourceBitmap.
            if (rate != 0 && blurredBitmap != null && !blurredBitmap.isRecycled()) {

                if (sourceBitmap != blurredBitmap) {
                    blurredBitmap = BlurFilter.blur(blurredBitmap, (int) (rate * 55), true);
                } else {
                    blurredBitmap = BlurFilter.blur(blurredBitmap, (int) (rate * 55), false);
                }

            } else if (blurredBitmap == null || blurredBitmap.isRecycled()) {
                backgroundImage.setImageBitmap(null);
                blurredBitmap = null;
            }
            Log.i("blur", "BlurEnd");
            // Shows the result, or clears both the view and the field when nothing usable is left.
            if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                backgroundImage.setImageBitmap(blurredBitmap);
            } else if (blurredBitmap == null || blurredBitmap.isRecycled()) {
                backgroundImage.setImageBitmap(null);
                blurredBitmap = null;
            }
        }
    }

    @Override
    protected void initStickerHandler() {
        // Clears the face view's current handling sticker before a new handler is built from the
        // factory.
        stickerView.getSfcView_faces().setHandlingSticker(null);
        stickerHandler = StickerHandlerFactory.create(stickerView);
    }

    @Override
    public void onFilterSelected(Resource res, String name, int position, int lastPosition) {
        // The resource from the filter strip is cast to FaceItem to get its filter type.
        final FaceItem faceItem = (FaceItem) res;
        showLoading();
        // Filters are applied to faceBitmap, the saved photo, and setSourceBitmap is not called,
        // so "face.jpg" is not overwritten. Choosing another filter therefore starts again from
        // the unfiltered photo instead of stacking.
        FaceImageProcessor.applyFilter(this, faceBitmap, faceItem.getFilterType(), new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                sourceBitmap = bitmap;
                // Uses the Keep setter instead of setPictureImageBitmap when showing the filtered
                // photo.
                stickerView.setPictureImageBitmapKeep(sourceBitmap);
                hideLoading();
            }
        });
    }

    /**
     * Toggles the sticker view between a square and the photo's own shape. A square of side 1080
     * with a 4000x3000 photo becomes 1080x810 (1080 * 0.75 + 0.5, truncated), and a 3000x4000
     * photo gives 810x1080.
     */
    private void resizeStickerView() {
        resetBars();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) stickerView.getLayoutParams();
        if (layoutParams.width == layoutParams.height) {
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                float width = sourceBitmap.getWidth();
                float height = sourceBitmap.getHeight();
                if (width > height) {
                    height = height / width;
                    layoutParams.height = (int) (layoutParams.width * height + 0.5f);
                } else {
                    width = width / height;
                    layoutParams.width = (int) (layoutParams.height * width + 0.5f);
                }
            }
            // The background no longer matches the new shape, so it is cleared and recycled unless
            // it is the photo itself; blur must be applied again.
            backgroundImage.setImageBitmap(null);
            if (sourceBitmap != blurredBitmap && blurredBitmap != null && !blurredBitmap.isRecycled()) {
                blurredBitmap.recycle();
                blurredBitmap = null;
            }
        } else if (availableSize > screenWidth) {
            layoutParams.width = screenWidth;
            layoutParams.height = screenWidth;
        } else {
            layoutParams.width = availableSize;
            layoutParams.height = availableSize;
        }

        // The params were changed in place, so setLayoutParams is needed for the new size to take
        // effect.
        stickerView.setLayoutParams(layoutParams);
        // Hands the photo to the sticker view again after the resize.
        stickerView.setPictureImageBitmap(sourceBitmap);
    }
}
