/*
 * Runs the home screen of a photo editor: five mode tiles each open a camera-or-gallery chooser,
 * and the chosen picture is sent, often after an ad, into CropFaceActivity, FaceOffActivity or
 * CameraActivity. The mode goes along as an extra. Request codes link the asynchronous steps:
 * permission codes 5 and 6 lead to camera captures 3 and 4, gallery picks return 1 or 2, and ad
 * screens return 100 to 400, which onActivityResult maps back to an editor. The static faceMode
 * and the pickedUri, captureUri and imagePath fields carry the user's choice across these hops.
 * Alongside this, onStart fetches an ad list into the shared AdCache, falling back to a saved file
 * copy. onResume starts a four-second rotation of circle ad icons, and onCreate fills a banner
 * slot through a three-step fallback.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import okhttp3.ResponseBody;

import com.lordano.photoeditor.animal.facechangeredit.Ads.activity.FullScreenAdBasic;
import com.lordano.photoeditor.animal.facechangeredit.Ads.activity.FullScreenAdGradient;
import com.lordano.photoeditor.animal.facechangeredit.Ads.activity.FullScreenAdRoundRect;
import com.lordano.photoeditor.animal.facechangeredit.Ads.c.AdCache;
import com.lordano.photoeditor.animal.facechangeredit.Ads.c.AdClickHandler;
import com.lordano.photoeditor.animal.facechangeredit.Ads.c.AdDataFile;
import com.lordano.photoeditor.animal.facechangeredit.Ads.manager.AdManager;
import com.lordano.photoeditor.animal.facechangeredit.Ads.b.ConnectivityReceiver;
import com.lordano.photoeditor.animal.facechangeredit.Ads.rest.ApiClient;
import com.lordano.photoeditor.animal.facechangeredit.Ads.rest.ApiInterface;
import com.lordano.photoeditor.animal.facechangeredit.Ads.rest.a.AdsResponse;
import com.lordano.photoeditor.animal.facechangeredit.Ads.rest.a.VersionResponse;
import com.lordano.photoeditor.animal.facechangeredit.Ads.views.CircleImageView;
import com.lordano.photoeditor.animal.facechangeredit.R;
import com.lordano.photoeditor.animal.facechangeredit.activity.main.FaceOffActivity;
import com.lordano.photoeditor.animal.facechangeredit.application.InstaFaceApplication;
import com.lordano.photoeditor.animal.facechangeredit.widget.PermissionDialog;
import com.baiwang.lib.base.activity.BaseActivity;
import com.baiwang.permission.PermissionHelper;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.aurona.cache.memory.MemoryCache;
import org.aurona.camera.CameraSupport;
import org.aurona.lib.recommend.RecAppManager;
import org.aurona.lib.recommend.RecButtonManager;
import org.aurona.lib.recommend.RecListManager;
import org.aurona.lib.ui.ClickLimiter;
import org.aurona.lib.file.IntentUriResolver;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The clickGuard field used by every tile listener and reset in onResume is inherited, not
 * declared here. This class is its own click listener only for the promo row.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so the last chosen mode outlives this instance and is still there when results and
     * ad callbacks arrive later. Each tile listener sets it before showing its chooser. It starts
     * as FACE_GRADIENT, so a result that arrives before any tile tap sends that mode.
     */
    static FaceMode faceMode = FaceMode.FACE_GRADIENT;
    /**
     * onDestroy recycles it if it holds a live bitmap and then sets it to null.
     */
    Bitmap cachedBitmap = null;
    /**
     * String form of a gallery pick for the crop modes. onActivityResult case 1 sets it, and
     * openCropFromGallery and the code-100 return read it. It keeps its earlier value when a pick
     * yields no Uri.
     */
    String imagePath = null;
    /**
     * Gallery result Uri, assigned for both picker codes 1 and 2. The code-200 return reads it
     * after the full-screen ad closes, so it must not change while that ad is showing.
     */
    Uri pickedUri;
    /**
     * Set to the fixed capture.jpg file after camera results 3 and 4. It is read when codes 300
     * and 400 return and inside openCropFromCamera's ad callbacks.
     */
    Uri captureUri;
    private RelativeLayout adContainer;
    private CircleImageView promoButtonImage;
    /**
     * Index into the circle ad list, giving both the icon on screen and the link a promo tap
     * opens. The rotator wraps it to 0 when it reaches the list size, and onPause resets it to 0.
     */
    private int adIndex = 0;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so adRotator's view updates run there.
     */
    private final Handler adHandler = new Handler();
    /**
     * Set true when the rotation starts and false when the screen pauses, and checked at the top
     * of each step.
     */
    private boolean adRunning = false;
    /**
     * One rotation step: it advances adIndex, loads that circle ad's icon with Picasso, and
     * reposts itself after 4000 ms. With three ads, for example, the index goes 0, 1, 2; then 3
     * meets the size check and wraps to 0.
     */
    private final Runnable adRotator = new Runnable() {
        @Override
        public void run() {
            // A step that was already queued when onPause cleared the flag ends here without
            // reposting, which stops the loop.
            if (!adRunning) return;
            adIndex++;
            // The list is read again on every step because onStart can replace AdCache.adsResponse
            // with a shorter or empty list while the loop runs. Forcing the index to 0 keeps the
            // get call below in range.
            if (AdCache.adsResponse.getCircleAds() == null || AdCache.adsResponse.getCircleAds().size() == 0) {
                adIndex = 0;
            } else if (adIndex >= AdCache.adsResponse.getCircleAds().size()) {
                adIndex = 0;
            }
            // With no circle ads the whole row is hidden, but the step still reposts. Icons
            // therefore come back if a later fetch fills the list.
            if (AdCache.adsResponse.getCircleAds() == null || AdCache.adsResponse.getCircleAds().size() == 0) {
                adLayout.setVisibility(View.INVISIBLE);
            } else {
                try {
                    promoButtonImage.setVisibility(View.VISIBLE);
                    promoImage.setVisibility(View.VISIBLE);
                    adLayout.setVisibility(View.VISIBLE);
                    // The icon field is appended to a fixed base address to form the image URL.
                    // Picasso loads it asynchronously into the circle view.
                    String url = "http://promo.example/" + AdCache.adsResponse.getCircleAds().get(adIndex).getIcon();
                    Picasso.with(getApplicationContext()).load(url).into(promoButtonImage);
                } catch (OutOfMemoryError oom) {
                    oom.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Later steps are posted through the view's own queue, so adHandler only schedules the
            // first step. onPause ends the loop and removes the pending step from both queues.
            promoButtonImage.postDelayed(this, 4000);
        }
    };
    /**
     * Cache directory for RecButtonManager. initViews fills it in and each onResume hands it over;
     * it stays empty until initViews runs.
     */
    private String recButtonPath = "";
    /**
     * The camera-or-gallery chooser now on screen, if any. Every path that leaves it cancels it,
     * clears its listener and sets this field to null, so the field never points at a dismissed
     * dialog.
     */
    private PermissionDialog pickerDialog;
    /**
     * Created in onCreate. onRequestPermissionsResult forwards system results to it, and it
     * reports back through the callback set there with request code 5 or 6.
     */
    private PermissionHelper permissionHelper;
    /**
     * Row that holds the circle promo icon. It is made INVISIBLE, keeping its space in the layout,
     * whenever no circle ads exist.
     */
    RelativeLayout adLayout;
    RelativeLayout promoLayout;
    ImageView promoImage;
    /**
     * Built by showUpdatePrompt and kept in this field so that both button handlers can dismiss
     * it.
     */
    private AlertDialog updateDialog;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Created before any tile can be tapped, because the tile listeners and
        // onRequestPermissionsResult both depend on it.
        permissionHelper = new PermissionHelper(this);
        permissionHelper.setPermissionCallback(new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionResult(int requestedCode) {
                // Code 5 comes only from the face-off tile. Once permission is granted it always
                // goes to the system camera with request 3, never to CameraActivity.
                if (requestedCode == 5) {

                    // The chooser is closed and dropped before the launch so it does not stay on
                    // screen behind the camera.
                    if (pickerDialog != null) {
                        pickerDialog.cancel();
                        pickerDialog.clearListener();
                    }
                    pickerDialog = null;

                    // Without mounted external storage nothing is launched and no message is
                    // shown, since the capture target lives under the storage root.
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        File photoDir = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
                        photoDir.mkdirs();
                        File photo = new File(photoDir, "capture.jpg");

                        try {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera app writes to a content Uri from the app's FileProvider,
                            // whose authority is the package name plus .provider. A failure while
                            // building it or starting the intent falls to the toast below.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(HomeActivity.this, getPackageName() + ".provider", photo));
                            startActivityForResult(intent, 3);
                        } catch (Exception e) {
                            Toast.makeText(HomeActivity.this, R.string.warning_no_camera, Toast.LENGTH_LONG).show();
                        }
                    }
                } else if (requestedCode == 6) {
                    if (pickerDialog != null) {
                        pickerDialog.cancel();
                        pickerDialog.clearListener();
                    }
                    pickerDialog = null;
                    if (CameraSupport.isSupported(HomeActivity.this)) {
                        Intent intent = new Intent(HomeActivity.this, CameraActivity.class);
                        intent.putExtra("mode", faceMode.toString());
                        startActivity(intent);
                        return;
                    }
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        File photoDir = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
                        photoDir.mkdirs();
                        File photo = new File(photoDir, "capture.jpg");
                        try {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(HomeActivity.this, getPackageName() + ".provider", photo));
                            startActivityForResult(intent, 4);
                            return;
                        } catch (Exception e) {
                            Toast.makeText(HomeActivity.this, R.string.warning_no_camera, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });

        // These lookups need activity_home in place. Only initViews sets it as the content view,
        // so it must have run by the time super.onCreate returns.
        adLayout = findViewById(R.id.rl_ads);
        adContainer = findViewById(R.id.adView);

        promoLayout = findViewById(R.id.llPromo);
        promoLayout.setOnClickListener(this);

        promoButtonImage = findViewById(R.id.promo_button_image);
        promoImage = findViewById(R.id.imgPromoAd);

        // A list cached by an earlier visit shows its icon at once. adIndex is 0 at this point, so
        // that icon is the first ad's.
        if (AdCache.adsResponse == null || AdCache.adsResponse.getCircleAds() == null || AdCache.adsResponse.getCircleAds().size() == 0) {
            promoButtonImage.setVisibility(View.GONE);
            promoImage.setVisibility(View.GONE);
            adLayout.setVisibility(View.INVISIBLE);
        } else {
            String url = "http://promo.example/" + AdCache.adsResponse.getCircleAds().get(adIndex).getIcon();
            Picasso.with(getApplicationContext()).load(url).into(promoButtonImage);
        }

        // Banner attempts start with the native ad. Offline, the banner slot collapses with GONE,
        // and any exception leaves the slot as it is.
        try {
            if (ConnectivityReceiver.isNetworkAvailable())
                showAdBanner(true, false);
            else adContainer.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onSetupHook() {

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_home);
        findViewById(R.id.layout_faceoff).setOnClickListener(new FaceOffListener());
        findViewById(R.id.layout_face).setOnClickListener(new FaceGradientListener());
        findViewById(R.id.layout_splitface).setOnClickListener(new SplitFaceListener());
        findViewById(R.id.layout_faceblend).setOnClickListener(new FaceBlendListener());
        findViewById(R.id.layout_facepart).setOnClickListener(new FaceMaskListener());

        // The rec_button directory is created under the external storage root if it is missing.
        // Its path is stored whether or not mkdirs succeeds.
        File recButtonDir = new File(Environment.getExternalStorageDirectory().getPath() + "/.instaface2/rec_button");
        if (!recButtonDir.exists())
            recButtonDir.mkdirs();
        recButtonPath = recButtonDir.getPath();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ClickLimiter.setMode(2);
        clickGuard.reset();
        RecAppManager.load("android_InstaFace", this);
        // The banner is held in a static field of the application class and shared across screens.
        // This screen shows it on resume and hides it on pause.
        if (InstaFaceApplication.bannerAd != null) {
            InstaFaceApplication.bannerAd.setVisibility(View.VISIBLE);
        }
        RecListManager.load("android_InstaFace", this);
        RecButtonManager.setCacheDir(recButtonPath);
        RecButtonManager.load("android_InstaFace", this);
        try {
            // Start the rotation unless it runs. adRunning stays true until onPause, and clearing
            // adHandler first stops a second first step from being queued.
            if (AdCache.adsResponse != null && !adRunning && AdCache.adsResponse.getCircleAds() != null && AdCache.adsResponse.getCircleAds().size() != 0) {
                adHandler.removeCallbacks(adRotator);
                // Passing null also drops anything else queued on adHandler; in this class
                // adRotator is the only thing ever posted to it.
                adHandler.removeCallbacksAndMessages(null);
                adRunning = true;
                // showPromo draws the icon at adIndex immediately, and the first rotation step
                // arrives 4000 ms later.
                showPromo();
                adHandler.postDelayed(adRotator, 4000);
            }
        } catch (Exception e) {
        }
        // showPromptDialog sets VersionResponse.updatePromptShown, so once the prompt has been
        // shown, later resumes skip it.
        if (AdManager.updateAvailable && !VersionResponse.updatePromptShown)
            showUpdatePrompt();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The rotation stops here and starts again from the first icon in onResume.
        adRunning = false;
        adIndex = 0;
        adHandler.removeCallbacks(adRotator);
        promoButtonImage.removeCallbacks(adRotator);
        // The shared banner is hidden here rather than destroyed, so the next resume can show it
        // again. Only onDestroy destroys it.
        if (InstaFaceApplication.bannerAd != null) {
            InstaFaceApplication.bannerAd.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (ConnectivityReceiver.isNetworkAvailable()) {
            ApiInterface apiService =
                    ApiClient.getClient().create(ApiInterface.class);

            // The request is keyed by the package name. Retrofit on Android runs enqueued calls in
            // the background and delivers the callbacks on the main thread, which is why they may
            // touch views.
            Call<ResponseBody> call = apiService.getHomeAdsData(getPackageName());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.body() != null) {
                            // string() reads the whole body once. The same text is parsed and then
                            // saved, so the data file holds the last response that parsed to a
                            // non-null object.
                            String result = response.body().string();
                            // A null parse result skips the rotation start and the save, and the
                            // saved copy is loaded instead.
                            AdCache.adsResponse = new Gson().fromJson(result, AdsResponse.class);
                            if (AdCache.adsResponse != null) {
                                cacheAdList();
                                // Same start check as onResume. If the fetch finishes after
                                // onResume found no list, the rotation starts here; if it is
                                // already running, the next step simply reads the new list.
                                if (!adRunning && AdCache.adsResponse.getCircleAds() != null && AdCache.adsResponse.getCircleAds().size() != 0) {
                                    adHandler.removeCallbacks(adRotator);
                                    adHandler.removeCallbacksAndMessages(null);
                                    adRunning = true;
                                    showPromo();
                                    adHandler.postDelayed(adRotator, 4000);
                                }
                                // A write failure falls into the catch below, which reloads
                                // AdCache from the file copy.
                                AdDataFile.writeToFile(AdDataFile.getDataFile(HomeActivity.this), result);
                            } else loadAdsFromCache();
                        }
                    } catch (Exception e) {
                        // Any read, parse or write error here falls back to the saved copy.
                        e.printStackTrace();
                        loadAdsFromCache();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        t.printStackTrace();
                    } catch (Exception e) {
                    }
                    // A failed call ends here and reloads the list saved by the last successful
                    // fetch.
                    loadAdsFromCache();
                }
            });
        } else loadAdsFromCache();
    }

    /**
     * Rebuilds AdCache from the text onStart last saved. Each line is joined with a newline, which
     * the JSON parser treats as whitespace, and a missing file is logged while AdCache is left
     * untouched. This method does not start the rotation. When onStart calls it synchronously, the
     * onResume that follows starts it, because onStart runs before onResume.
     */
    private void loadAdsFromCache() {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(AdDataFile.getDataFile(HomeActivity.this)));
            StringBuilder response = new StringBuilder();
            String line = null;
            try {
                line = br.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            }

            while (line != null) {
                response.append(line);
                response.append("\n"); // add line separator
                try {
                    line = br.readLine();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // This replaces whatever list was cached, even with null if the parse yields nothing.
            // cacheAdList runs only for a non-null result.
            AdCache.adsResponse = new Gson().fromJson(response.toString(), AdsResponse.class);
            if (AdCache.adsResponse != null) {
                cacheAdList();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the circle ad at adIndex when the rotation starts, as the list often lands after
     * onCreate; the rotation moves on from it.
     */
    private void showPromo() {
        promoButtonImage.setVisibility(View.VISIBLE);
        promoImage.setVisibility(View.VISIBLE);
        adLayout.setVisibility(View.VISIBLE);
        // Needs a non-empty circle list and an in-range adIndex. Both callers check the size
        // first, and adIndex is 0 at both call sites because the rotation is not running then and
        // onPause resets it.
        String url = "http://promo.example/" + AdCache.adsResponse.getCircleAds().get(adIndex).getIcon();
        Picasso.with(getApplicationContext()).load(url).into(promoButtonImage);
    }

    /**
     * Copies the ad details into AdCache.adDetails only when the list is non-empty, so a response
     * with an empty or missing list keeps the previous details. The open methods below show an
     * in-app full-screen ad only when adDetails is non-null.
     */
    private void cacheAdList() {
        if (AdCache.adsResponse.getAdsDetails() != null && AdCache.adsResponse.getAdsDetails().size() != 0) {
            AdCache.adDetails = AdCache.adsResponse.getAdsDetails();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llPromo:
                if (ConnectivityReceiver.isNetworkAvailable()) {
                    if (AdCache.adsResponse == null || AdCache.adsResponse.getCircleAds() == null || AdCache.adsResponse.getCircleAds().size() == 0)
                        Toast.makeText(HomeActivity.this, getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
                    else {
                        AdClickHandler.openLink(this, AdCache.adsResponse.getCircleAds().get(adIndex).getLink());
                    }
                }
                break;
        }
    }

    /**
     * Banner fallback chain. tryNative=true asks for the native ad. Its onError calls back with
     * (false, true) for the AdMob banner, and that banner's load failure calls with (false, false)
     * for AdManager.createStartAppBanner. Exceptions are swallowed at every step.
     */
    private void showAdBanner(boolean tryNative, boolean tryAdMob) {
        try {
            if (tryNative) {
                // A white fill with a 2-pixel blue border frames the native ad. Both later
                // fallbacks clear this background.
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(Color.WHITE);
                gd.setStroke(2, 0xFF4267B2);
                adContainer.setBackground(gd);
                AdManager.loadFacebookNativeAd(this, adContainer, new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Any native ad error moves on to the AdMob banner, which is the second
                        // step of the chain.
                        showAdBanner(false, true);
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
            } else if (tryAdMob) {
                adContainer.setBackground(null);
                // The AdMob banner view is added to the container at once, before it loads. If it
                // then fails, the StartApp banner is added to the same container.
                adContainer.addView(AdManager.createAdMobBanner(this, new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        showAdBanner(false, false);
                    }
                }));
            } else {
                adContainer.setBackground(null);
                // This is the last step, and nothing else is tried if it fails.
                adContainer.addView(AdManager.createStartAppBanner(HomeActivity.this));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds a two-button dialog titled with AdManager.newVersion and shows it through
     * runOnUiThread. Showing it marks the prompt as shown, so onResume skips it later. A creation
     * error is only logged and leaves updateDialog as it was.
     */
    private void showUpdatePrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("New Version " + AdManager.newVersion + " Available");
        builder.setMessage(getResources().getString(R.string.getUpdateData));
        builder.setPositiveButton("Update", (dialog, which) -> {
            onUpdateClicked(dialog, which);
        });
        builder.setNegativeButton("No Thanks", (dialog, which) -> {
            onNoThanksClicked(dialog, which);
        });
        try {
            updateDialog = builder.create();
            runOnUiThread(this::showPromptDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onUpdateClicked(DialogInterface dialogInterface, int i) {
        if (updateDialog != null)
            updateDialog.dismiss();
        // AdClickHandler receives the package name itself as the link to open.
        AdClickHandler.openLink(this, getPackageName());
    }

    private void onNoThanksClicked(DialogInterface dialogInterface, int i) {
        if (updateDialog != null)
            updateDialog.dismiss();
    }

    /**
     * The shown flag is set only after show returns. With a null updateDialog nothing is marked,
     * so the next resume tries again.
     */
    private void showPromptDialog() {
        if (updateDialog != null) {
            updateDialog.show();
            VersionResponse.updatePromptShown = true;
        }
    }

    @Override
    public void onDestroy() {
        try {
            MemoryCache.getInstance().clear();
            if (InstaFaceApplication.bannerAd != null) {
                InstaFaceApplication.bannerAd.setVisibility(View.INVISIBLE);
                InstaFaceApplication.bannerAd.destroy();
                // Setting the shared field to null makes the checks in onResume and onPause skip
                // the banner until something creates a new one.
                InstaFaceApplication.bannerAd = null;
            }
        } catch (Throwable th) {
        }
        // Recycles the bitmap only if it is set and not yet recycled, so recycle is never called
        // twice on the same bitmap.
        if (!(cachedBitmap == null || cachedBitmap.isRecycled())) {
            cachedBitmap.recycle();
        }
        cachedBitmap = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 100-400 come back from a full-screen ad and continue to the editor
        if (requestCode == 100) {
            // These branches ignore resultCode, so the editor opens however the ad screen
            // finishes. imagePath still holds the gallery pick made before the ad opened, just as
            // pickedUri and captureUri do for the codes below.
            Intent intent = new Intent(this, CropFaceActivity.class);
            intent.putExtra("uri", imagePath);
            intent.putExtra("mode", faceMode.toString());
            startActivity(intent);
        }
        if (requestCode == 200) {
            Intent intent = new Intent(this, FaceOffActivity.class);
            intent.putExtra("uri", pickedUri.toString());
            startActivity(intent);
        }

        if (requestCode == 300) {
            Intent intent = new Intent(this, FaceOffActivity.class);
            intent.putExtra("uri", captureUri.toString());
            startActivity(intent);
        }
        if (requestCode == 400) {
            Intent intent = new Intent(this, CropFaceActivity.class);
            intent.putExtra("uri", captureUri.toString());
            intent.putExtra("mode", faceMode.toString());
            startActivity(intent);
        }
        // A cancelled picker or camera opens nothing. Codes: 1 is a gallery pick for the crop
        // modes, 2 a gallery pick for face off, 3 the camera for face off, 4 the camera for the
        // crop modes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        // When getData is empty and extras exist, IntentUriResolver is tried. If
                        // that also yields nothing, the bitmap under the data extra becomes the
                        // application's shared bitmap.
                        pickedUri = data.getData();
                        if (pickedUri == null && data.getExtras() != null) {
                            try {
                                pickedUri = IntentUriResolver.getUri(data);
                            } catch (Exception e) {
                            }
                            if (pickedUri == null)
                                InstaFaceApplication.setSharedBitmap((Bitmap) data.getExtras().get("data"));
                        }
                        if (pickedUri != null)
                            imagePath = pickedUri.toString();
                        // Runs whenever data is non-null, even when no Uri was found; imagePath
                        // then keeps its earlier value.
                        openCropFromGallery();
                    }
                    break;
                case 2:
                    if (data != null) {
                        pickedUri = data.getData();
                        if (pickedUri == null && data.getExtras() != null) {
                            pickedUri = IntentUriResolver.getUri(data);
                            // With no Uri, FaceOffActivity opens straight away on the shared
                            // bitmap and skips the ad rotation.
                            if (pickedUri == null) {
                                Intent intent = new Intent(this, FaceOffActivity.class);
                                InstaFaceApplication.setSharedBitmap((Bitmap) data.getExtras().get("data"));
                                startActivity(intent);
                            }
                        }
                        if (pickedUri != null) {
                            openFaceOffFromGallery(pickedUri);
                        }
                    }
                    break;
                case 3:
                    // The camera wrote to the fixed capture.jpg under the storage root, so the Uri
                    // is built from that path rather than read from the result intent.
                    captureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/capture.jpg"));
                    if (captureUri == null && data != null && data.getExtras() != null)
                        captureUri = IntentUriResolver.getUri(data);
                    if (captureUri != null) {
                        openFaceOffFromCamera(captureUri);
                    }
                    break;
                case 4:
                    captureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/capture.jpg"));
                    if (captureUri == null && data != null && data.getExtras() != null)
                        captureUri = IntentUriResolver.getUri(data);
                    if (captureUri != null)
                        openCropFromCamera();
                    break;
            }
        }
    }

    /**
     * Opens the crop editor for imagePath and shows at most one ad first when online.
     * AdManager.adRotationIndex picks the ad: 0 is an AdMob interstitial, 1 an in-app full-screen
     * ad when adDetails exist, and 2 a StartApp interstitial. The ad paths open the editor from
     * their close or failure callbacks, or from onActivityResult on code 100.
     */
    private void openCropFromGallery() {
        if (ConnectivityReceiver.isNetworkAvailable()) {
            switch (AdManager.adRotationIndex) {
                case 0:
                    // Both the closed and the failed-to-load callbacks open the editor, so the
                    // user goes on whether or not the interstitial appears.
                    AdManager.showAdMobInterstitial(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(HomeActivity.this, CropFaceActivity.class);
                            intent.putExtra("uri", imagePath);
                            intent.putExtra("mode", faceMode.toString());
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Intent intent = new Intent(HomeActivity.this, CropFaceActivity.class);
                            intent.putExtra("uri", imagePath);
                            intent.putExtra("mode", faceMode.toString());
                            startActivity(intent);
                        }
                    });
                    break;
                case 1:
                    if (AdCache.adDetails != null) {
                        // fullScreenIndex cycles through three ad styles. A value of 1 shows Basic
                        // and becomes 2; 2 shows Gradient and becomes 3; 3 is reset to 0, shows
                        // RoundRect, and the increment below leaves 1.
                        if(AdManager.fullScreenIndex==1)
                            startActivityForResult(new Intent(this, FullScreenAdBasic.class).putExtra("resultCode", 100), 100);
                        else if(AdManager.fullScreenIndex==2)
                            startActivityForResult(new Intent(this, FullScreenAdGradient.class).putExtra("resultCode", 100), 100);
                        else if(AdManager.fullScreenIndex==3) {
                            AdManager.fullScreenIndex=0;
                            startActivityForResult(new Intent(this, FullScreenAdRoundRect.class).putExtra("resultCode", 100), 100);
                        }
                        AdManager.fullScreenIndex++;
                    } else {
                        // Without cached ad details no full-screen ad is shown and the editor
                        // opens directly.
                        Intent intent = new Intent(this, CropFaceActivity.class);
                        intent.putExtra("uri", imagePath);
                        intent.putExtra("mode", faceMode.toString());
                        startActivity(intent);
                    }
                    break;
                case 2:
                    // adHidden and adNotDisplayed both continue to the editor; adDisplayed and
                    // adClicked do nothing.
                    AdManager.showStartAppInterstitial(this, StartAppAd.AdMode.AUTOMATIC,
                            new AdDisplayListener() {
                                @Override
                                public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                                    Intent intent = new Intent(HomeActivity.this, CropFaceActivity.class);
                                    intent.putExtra("uri", imagePath);
                                    intent.putExtra("mode", faceMode.toString());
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
                                    Intent intent = new Intent(HomeActivity.this, CropFaceActivity.class);
                                    intent.putExtra("uri", imagePath);
                                    intent.putExtra("mode", faceMode.toString());
                                    startActivity(intent);
                                }
                            });
                    break;
                default:
                    Intent intent = new Intent(this, CropFaceActivity.class);
                    intent.putExtra("uri", imagePath);
                    intent.putExtra("mode", faceMode.toString());
                    startActivity(intent);
            }
            // Advances the shared rotation and wraps after 2: a value of 2 becomes 3 and is reset
            // to 0, so the next open uses the AdMob interstitial.
            AdManager.adRotationIndex++;
            if (AdManager.adRotationIndex > 2)
                AdManager.adRotationIndex = 0;
        } else {
            // Offline, the editor opens directly and the rotation index does not move.
            Intent intent = new Intent(this, CropFaceActivity.class);
            intent.putExtra("uri", imagePath);
            intent.putExtra("mode", faceMode.toString());
            startActivity(intent);
        }
    }

    /**
     * Same ad rotation as openCropFromGallery, but it ends in FaceOffActivity with the given Uri
     * and returns through request code 200. The callbacks use the final parameter, while the
     * code-200 return in onActivityResult reads the pickedUri field.
     */
    private void openFaceOffFromGallery(final Uri uri) {
        if (ConnectivityReceiver.isNetworkAvailable()) {
            switch (AdManager.adRotationIndex) {
                case 0:
                    AdManager.showAdMobInterstitial(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(HomeActivity.this, FaceOffActivity.class);
                            intent.putExtra("uri", uri.toString());
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Intent intent = new Intent(HomeActivity.this, FaceOffActivity.class);
                            intent.putExtra("uri", uri.toString());
                            startActivity(intent);
                        }
                    });

                    break;
                case 1:
                    if (AdCache.adDetails != null) {
                        // Same three-style cycle as in openCropFromGallery, with 200 as both the
                        // extra and the request code.
                        if(AdManager.fullScreenIndex==1)
                            startActivityForResult(new Intent(this, FullScreenAdBasic.class).putExtra("resultCode", 200), 200);
                        else if(AdManager.fullScreenIndex==2)
                            startActivityForResult(new Intent(this, FullScreenAdGradient.class).putExtra("resultCode", 200), 200);
                        else if(AdManager.fullScreenIndex==3) {
                            AdManager.fullScreenIndex=0;
                            startActivityForResult(new Intent(this, FullScreenAdRoundRect.class).putExtra("resultCode", 200), 200);
                        }
                        AdManager.fullScreenIndex++;                    } else {
                        Intent intent = new Intent(this, FaceOffActivity.class);
                        intent.putExtra("uri", uri.toString());
                        startActivity(intent);
                    }
                    break;
                case 2:
                    AdManager.showStartAppInterstitial(this, StartAppAd.AdMode.AUTOMATIC,
                            new AdDisplayListener() {
                                @Override
                                public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                                    Intent intent = new Intent(HomeActivity.this, FaceOffActivity.class);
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
                                    Intent intent = new Intent(HomeActivity.this, FaceOffActivity.class);
                                    intent.putExtra("uri", uri.toString());
                                    startActivity(intent);
                                }
                            });
                    break;
                default:
                    Intent intent = new Intent(this, FaceOffActivity.class);
                    intent.putExtra("uri", uri.toString());
                    startActivity(intent);
            }
            // Shared with the other open methods, so the ad kind depends on every open so far, not
            // just opens from this route.
            AdManager.adRotationIndex++;
            if (AdManager.adRotationIndex > 2)
                AdManager.adRotationIndex = 0;
        } else {
            Intent intent = new Intent(this, FaceOffActivity.class);
            intent.putExtra("uri", uri.toString());
            startActivity(intent);
        }
    }

    /**
     * Same rotation again for a camera shot in face-off mode. It returns through code 300, which
     * onActivityResult maps back to FaceOffActivity using the captureUri field.
     */
    private void openFaceOffFromCamera(final Uri uri) {
        if (ConnectivityReceiver.isNetworkAvailable()) {
            switch (AdManager.adRotationIndex) {
                case 0:
                    AdManager.showAdMobInterstitial(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(HomeActivity.this, FaceOffActivity.class);
                            intent.putExtra("uri", uri.toString());
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Intent intent = new Intent(HomeActivity.this, FaceOffActivity.class);
                            intent.putExtra("uri", uri.toString());
                            startActivity(intent);
                        }
                    });
                    break;
                case 1:
                    if (AdCache.adDetails != null) {
                        // Same three-style cycle, with 300 as both the extra and the request code.
                        if(AdManager.fullScreenIndex==1)
                            startActivityForResult(new Intent(this, FullScreenAdBasic.class).putExtra("resultCode", 300), 300);
                        else if(AdManager.fullScreenIndex==2)
                            startActivityForResult(new Intent(this, FullScreenAdGradient.class).putExtra("resultCode", 300), 300);
                        else if(AdManager.fullScreenIndex==3) {
                            AdManager.fullScreenIndex=0;
                            startActivityForResult(new Intent(this, FullScreenAdRoundRect.class).putExtra("resultCode", 300), 300);
                        }
                        AdManager.fullScreenIndex++;
                    } else {
                        Intent intent = new Intent(this, FaceOffActivity.class);
                        intent.putExtra("uri", uri.toString());
                        startActivity(intent);
                    }
                    break;
                case 2:
                    AdManager.showStartAppInterstitial(this, StartAppAd.AdMode.AUTOMATIC,
                            new AdDisplayListener() {
                                @Override
                                public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                                    Intent intent = new Intent(HomeActivity.this, FaceOffActivity.class);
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
                                    Intent intent = new Intent(HomeActivity.this, FaceOffActivity.class);
                                    intent.putExtra("uri", uri.toString());
                                    startActivity(intent);
                                }
                            });
                    break;
                default:
                    Intent intent = new Intent(this, FaceOffActivity.class);
                    intent.putExtra("uri", uri.toString());
                    startActivity(intent);
            }
            AdManager.adRotationIndex++;
            if (AdManager.adRotationIndex > 2)
                AdManager.adRotationIndex = 0;
        } else {
            Intent intent = new Intent(this, FaceOffActivity.class);
            intent.putExtra("uri", uri.toString());
            startActivity(intent);
        }
    }

    /**
     * Same rotation for a camera shot in the crop modes, returning through code 400. It takes no
     * parameter, so each callback reads captureUri and faceMode as they are when the callback
     * fires.
     */
    private void openCropFromCamera() {
        if (ConnectivityReceiver.isNetworkAvailable()) {
            switch (AdManager.adRotationIndex) {
                case 0:
                    AdManager.showAdMobInterstitial(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(HomeActivity.this, CropFaceActivity.class);
                            intent.putExtra("uri", captureUri.toString());
                            intent.putExtra("mode", faceMode.toString());
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Intent intent = new Intent(HomeActivity.this, CropFaceActivity.class);
                            intent.putExtra("uri", captureUri.toString());
                            intent.putExtra("mode", faceMode.toString());
                            startActivity(intent);
                        }
                    });
                    break;
                case 1:
                    if (AdCache.adDetails != null) {
                        // Same three-style cycle, with 400 as both the extra and the request code.
                        if(AdManager.fullScreenIndex==1)
                            startActivityForResult(new Intent(this, FullScreenAdBasic.class).putExtra("resultCode", 400), 400);
                        else if(AdManager.fullScreenIndex==2)
                            startActivityForResult(new Intent(this, FullScreenAdGradient.class).putExtra("resultCode", 400), 400);
                        else if(AdManager.fullScreenIndex==3) {
                            AdManager.fullScreenIndex=0;
                            startActivityForResult(new Intent(this, FullScreenAdRoundRect.class).putExtra("resultCode", 400), 400);
                        }
                        AdManager.fullScreenIndex++;
                    } else {
                        Intent intent = new Intent(this, CropFaceActivity.class);
                        intent.putExtra("uri", captureUri.toString());
                        intent.putExtra("mode", faceMode.toString());
                        startActivity(intent);
                    }
                    break;
                case 2:
                    AdManager.showStartAppInterstitial(this, StartAppAd.AdMode.AUTOMATIC,
                            new AdDisplayListener() {
                                @Override
                                public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                                    Intent intent = new Intent(HomeActivity.this, CropFaceActivity.class);
                                    intent.putExtra("uri", captureUri.toString());
                                    intent.putExtra("mode", faceMode.toString());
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
                                    Intent intent = new Intent(HomeActivity.this, CropFaceActivity.class);
                                    intent.putExtra("uri", captureUri.toString());
                                    intent.putExtra("mode", faceMode.toString());
                                    startActivity(intent);
                                }
                            });
                    break;
                default:
                    Intent intent = new Intent(this, CropFaceActivity.class);
                    intent.putExtra("uri", captureUri.toString());
                    intent.putExtra("mode", faceMode.toString());
                    startActivity(intent);
            }
            AdManager.adRotationIndex++;
            if (AdManager.adRotationIndex > 2)
                AdManager.adRotationIndex = 0;
        } else {
            Intent intent = new Intent(this, CropFaceActivity.class);
            intent.putExtra("uri", captureUri.toString());
            intent.putExtra("mode", faceMode.toString());
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.handleResult(requestCode, permissions, grantResults);
    }

    /**
     * Constant names reach the editors as the mode extra through toString; for example, FACE_SPLIT
     * is sent as the string FACE_SPLIT. The five tiles set FACE_OFF, FACE_GRADIENT, FACE_SPLIT,
     * FACE_MASK and FACE_BLEND, and no code here sets CUSTOM.
     */
    public enum FaceMode {
        FACE_OFF,
        FACE_GRADIENT,
        FACE_SPLIT,
        FACE_MASK,
        FACE_BLEND,
        CUSTOM;
    }

    /**
     * Tile handler for FACE_SPLIT: it stores the mode and shows the chooser. The camera choice
     * requests permissions with code 6 and, if they are already held, goes on the way the code-6
     * callback does. A gallery pick returns with code 1.
     */
    class SplitFaceListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // The inherited clickGuard lets ClickLimiter drop repeated taps, and a blocked tap
                // does nothing.
                if (!ClickLimiter.isBlocked(HomeActivity.this, clickGuard)) {
                    faceMode = FaceMode.FACE_SPLIT;
                    pickerDialog = new PermissionDialog(HomeActivity.this, new PermissionDialog.PermissionDialogListener() {
                        @Override
                        public void onCameraClicked() {
                            String[] permissions = {Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            // Results may arrive through onRequestPermissionsResult. The immediate
                            // check below lets a request whose permissions are already granted go
                            // ahead without waiting.
                            permissionHelper.requestPermissions(permissions, 6);
                            if (permissionHelper.hasPermissions()) {
                                if (pickerDialog != null) {
                                    pickerDialog.cancel();
                                    pickerDialog.clearListener();
                                }
                                pickerDialog = null;
                                // A supported in-app camera takes priority. CameraActivity
                                // receives only the mode and no output file.
                                if (CameraSupport.isSupported(HomeActivity.this)) {
                                    Intent intent = new Intent(HomeActivity.this, CameraActivity.class);
                                    intent.putExtra("mode", faceMode.toString());
                                    startActivity(intent);
                                    return;
                                }
                                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                                    File photoDir = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
                                    photoDir.mkdirs();
                                    File photo = new File(photoDir, "capture.jpg");
                                    // The FileProvider Uri is built outside the inner try, so a
                                    // failure here skips the toast and reaches the outer catch,
                                    // which ignores it.
                                    Uri photoUri = FileProvider.getUriForFile(HomeActivity.this, getPackageName() + ".provider", photo);
                                    try {
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                        startActivityForResult(intent, 4);
                                    } catch (Exception e) {
                                        Toast.makeText(HomeActivity.this, R.string.warning_no_camera, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                // When the permissions are not held after the request, a denial
                                // notice is shown and the chooser stays open.
                                permissionHelper.showPermissionDenied();
                            }
                        }

                        @Override
                        public void onGalleryClicked() {
                            try {
                                if (pickerDialog != null) {
                                    pickerDialog.cancel();
                                    pickerDialog.clearListener();
                                }

                                pickerDialog = null;

                                Intent photoPickerIntent = new Intent(
                                        Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                photoPickerIntent.setType("image/*");
                                // Request code 1 sends the pick to openCropFromGallery with the
                                // mode set above.
                                HomeActivity.this.startActivityForResult(photoPickerIntent, 1);
                            } catch (Exception e) {
                                Toast.makeText(HomeActivity.this, R.string.warning_no_gallery, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    pickerDialog.show();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * FACE_OFF differs from the other tiles. Its camera choice uses permission code 5 and capture
     * code 3 and never opens CameraActivity, and its gallery picks return with code 2 toward
     * FaceOffActivity.
     */
    class FaceOffListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                if (!ClickLimiter.isBlocked(HomeActivity.this, clickGuard)) {
                    faceMode = FaceMode.FACE_OFF;
                    pickerDialog = new PermissionDialog(HomeActivity.this, new PermissionDialog.PermissionDialogListener() {
                        @Override
                        public void onCameraClicked() {
                            String[] permissions = {Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            permissionHelper.requestPermissions(permissions, 5);
                            if (permissionHelper.hasPermissions()) {

                                if (pickerDialog != null) {
                                    pickerDialog.cancel();
                                    pickerDialog.clearListener();
                                }
                                pickerDialog = null;
                                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                                    File photoDir = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
                                    photoDir.mkdirs();
                                    try {
                                        File photo = new File(photoDir, "capture.jpg");
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            Uri photoUri = FileProvider.getUriForFile(HomeActivity.this, getApplicationContext().getPackageName() + ".provider", photo);
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                        } else {
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                                        }
                                        startActivityForResult(intent, 3);
                                    } catch (Exception e) {
                                        Toast.makeText(HomeActivity.this, R.string.warning_no_camera, Toast.LENGTH_LONG).show();
                                    }
                                }

                            } else {
                                permissionHelper.showPermissionDenied();
                            }
                        }

                        @Override
                        public void onGalleryClicked() {
                            // The chooser is closed outside the try here, so only a failure to
                            // launch the picker shows the toast.
                            if (pickerDialog != null) {
                                pickerDialog.cancel();
                                pickerDialog.clearListener();
                            }
                            pickerDialog = null;
                            try {
                                Intent photoPickerIntent = new Intent(
                                        Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                photoPickerIntent.setType("image/*");
                                // Code 2 sends the pick to openFaceOffFromGallery, or straight to
                                // FaceOffActivity with a shared bitmap when no Uri comes back.
                                HomeActivity.this.startActivityForResult(photoPickerIntent, 2);
                            } catch (Exception e) {
                                Toast.makeText(HomeActivity.this, R.string.warning_no_gallery, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    pickerDialog.show();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same flow as SplitFaceListener, but it stores FACE_MASK before showing the chooser.
     */
    class FaceMaskListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                if (!ClickLimiter.isBlocked(HomeActivity.this, clickGuard)) {
                    faceMode = FaceMode.FACE_MASK;
                    pickerDialog = new PermissionDialog(HomeActivity.this, new PermissionDialog.PermissionDialogListener() {
                        @Override
                        public void onCameraClicked() {
                            String[] permissions = {Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            permissionHelper.requestPermissions(permissions, 6);
                            if (permissionHelper.hasPermissions()) {
                                if (pickerDialog != null) {
                                    pickerDialog.cancel();
                                    pickerDialog.clearListener();
                                }
                                pickerDialog = null;
                                if (CameraSupport.isSupported(HomeActivity.this)) {
                                    Intent intent = new Intent(HomeActivity.this, CameraActivity.class);
                                    intent.putExtra("mode", faceMode.toString());
                                    startActivity(intent);
                                    return;
                                }
                                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                                    File photoDir = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
                                    photoDir.mkdirs();
                                    File photo = new File(photoDir, "capture.jpg");
                                    Uri photoUri = FileProvider.getUriForFile(HomeActivity.this, getPackageName() + ".provider", photo);
                                    try {
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                        // Code 4 leads to openCropFromCamera, which passes the
                                        // mode set above to the crop editor.
                                        startActivityForResult(intent, 4);
                                    } catch (Exception e) {
                                        Toast.makeText(HomeActivity.this, R.string.warning_no_camera, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                permissionHelper.showPermissionDenied();
                            }
                        }

                        @Override
                        public void onGalleryClicked() {
                            try {
                                if (pickerDialog != null) {
                                    pickerDialog.cancel();
                                    pickerDialog.clearListener();
                                }

                                pickerDialog = null;

                                Intent photoPickerIntent = new Intent(
                                        Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                photoPickerIntent.setType("image/*");
                                HomeActivity.this.startActivityForResult(photoPickerIntent, 1);
                            } catch (Exception e) {
                                Toast.makeText(HomeActivity.this, R.string.warning_no_gallery, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    pickerDialog.show();


                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same flow, storing FACE_GRADIENT. Unlike the other tiles, its outer catch logs the
     * exception.
     */
    class FaceGradientListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                if (!ClickLimiter.isBlocked(HomeActivity.this, clickGuard)) {
                    faceMode = FaceMode.FACE_GRADIENT;
                    pickerDialog = new PermissionDialog(HomeActivity.this, new PermissionDialog.PermissionDialogListener() {
                        @Override
                        public void onCameraClicked() {
                            String[] permissions = {Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            permissionHelper.requestPermissions(permissions, 6);
                            if (permissionHelper.hasPermissions()) {
                                if (pickerDialog != null) {
                                    pickerDialog.cancel();
                                    pickerDialog.clearListener();
                                }
                                pickerDialog = null;
                                if (CameraSupport.isSupported(HomeActivity.this)) {
                                    Intent intent = new Intent(HomeActivity.this, CameraActivity.class);
                                    intent.putExtra("mode", faceMode.toString());
                                    startActivity(intent);
                                    return;
                                }
                                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                                    File photoDir = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
                                    photoDir.mkdirs();
                                    File photo = new File(photoDir, "capture.jpg");

                                    Uri photoUri = FileProvider.getUriForFile(HomeActivity.this, getPackageName() + ".provider", photo);
                                    try {
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                        startActivityForResult(intent, 4);
                                    } catch (Exception e) {
                                        Toast.makeText(HomeActivity.this, R.string.warning_no_camera, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                permissionHelper.showPermissionDenied();
                            }
                        }

                        @Override
                        public void onGalleryClicked() {
                            try {
                                if (pickerDialog != null) {
                                    pickerDialog.cancel();
                                    pickerDialog.clearListener();
                                }

                                pickerDialog = null;

                                Intent photoPickerIntent = new Intent(
                                        Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                photoPickerIntent.setType("image/*");
                                HomeActivity.this.startActivityForResult(photoPickerIntent, 1);
                            } catch (Exception e) {
                                Toast.makeText(HomeActivity.this, R.string.warning_no_gallery, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    pickerDialog.show();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow, storing FACE_BLEND before showing the chooser.
     */
    class FaceBlendListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                if (!ClickLimiter.isBlocked(HomeActivity.this, clickGuard)) {
                    faceMode = FaceMode.FACE_BLEND;
                    pickerDialog = new PermissionDialog(HomeActivity.this, new PermissionDialog.PermissionDialogListener() {
                        @Override
                        public void onCameraClicked() {
                            String[] permissions = {Manifest.permission.CAMERA
                                    , Manifest.permission.READ_EXTERNAL_STORAGE
                                    , Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            permissionHelper.requestPermissions(permissions, 6);
                            if (permissionHelper.hasPermissions()) {
                                if (pickerDialog != null) {
                                    pickerDialog.cancel();
                                    pickerDialog.clearListener();
                                }
                                pickerDialog = null;
                                if (CameraSupport.isSupported(HomeActivity.this)) {
                                    Intent intent = new Intent(HomeActivity.this, CameraActivity.class);
                                    intent.putExtra("mode", faceMode.toString());
                                    startActivity(intent);
                                    return;
                                }
                                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                                    File photoDir = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
                                    photoDir.mkdirs();
                                    File photo = new File(photoDir, "capture.jpg");
                                    Uri photoUri = FileProvider.getUriForFile(HomeActivity.this, getPackageName() + ".provider", photo);
                                    try {
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                        startActivityForResult(intent, 4);
                                    } catch (Exception e) {
                                        Toast.makeText(HomeActivity.this, R.string.warning_no_camera, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                permissionHelper.showPermissionDenied();
                            }
                        }

                        @Override
                        public void onGalleryClicked() {
                            try {
                                if (pickerDialog != null) {
                                    pickerDialog.cancel();
                                    pickerDialog.clearListener();
                                }

                                pickerDialog = null;

                                Intent photoPickerIntent = new Intent(
                                        Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                photoPickerIntent.setType("image/*");
                                // Code 1 here too, so after the pick the crop route reads
                                // faceMode, which stays FACE_BLEND unless another tile is tapped
                                // in the meantime.
                                HomeActivity.this.startActivityForResult(photoPickerIntent, 1);
                            } catch (Exception e) {
                                Toast.makeText(HomeActivity.this, R.string.warning_no_gallery, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    pickerDialog.show();

                }
            } catch (Exception e) {
            }
        }
    }
}
