/*
 * Runs the face-mask editing screen. On the first resume it loads the saved face.jpg into a
 * FaceMaskView. Bottom-bar taps then toggle one option bar at a time (mask style, eraser, frame,
 * animal, filter), and each bar forwards its selections to that view. An animal selection can also
 * start a gallery pick or a camera capture; those results come back through onActivityResult, with
 * gallery images passing through a crop step first. When the base class reports the saved image
 * uri, showShareScreen uses shared AdManager counters to pick an interstitial before opening
 * ShareActivity, while a banner is loaded at start with fallback across ad networks.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lordano.photoeditor.animal.facechangeredit.Ads.activity.FullScreenAdBasic;
import com.lordano.photoeditor.animal.facechangeredit.Ads.activity.FullScreenAdGradient;
import com.lordano.photoeditor.animal.facechangeredit.Ads.activity.FullScreenAdRoundRect;
import com.lordano.photoeditor.animal.facechangeredit.Ads.manager.AdManager;
import com.lordano.photoeditor.animal.facechangeredit.Ads.c.AdCache;
import com.lordano.photoeditor.animal.facechangeredit.Ads.b.ConnectivityReceiver;
import com.lordano.photoeditor.animal.facechangeredit.R;
import com.lordano.photoeditor.animal.facechangeredit.resource.animal.AnimalResourceLoader;
import com.lordano.photoeditor.animal.facechangeredit.activity.BaseEditActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.CameraActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.CropFaceActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.HomeActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.ShareActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.Bar_AMenu_Face;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.Bar_BMenu_Animal;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.Bar_BMenu_EraserSize;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.Bar_BMenu_Frame;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.Bar_BMenu_MaskStyle;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.FilterBarView;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.FaceModeListener;
import com.lordano.photoeditor.animal.facechangeredit.activity.part.ModeListener;
import com.lordano.photoeditor.animal.facechangeredit.view.FaceMaskView;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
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

public class FaceMaskActivity extends BaseEditActivity implements Bar_AMenu_Face.FaceBottomBarListener, Bar_BMenu_EraserSize.EraserSizeListener, FilterBarView.FilterBarListener
{

    /**
     * Request code for the system picker. Its result is sent on to the crop screen rather than
     * used directly.
     */
    private static final int GALLERY_REQUEST_CODE = 2;
    /**
     * Request code shared by CameraActivity and CropFaceActivity, so both return through the same
     * branch that reads customface.jpg.
     */
    private static final int CAMERA_REQUEST_CODE = 3;

    private FaceMaskView faceMaskView;
    private View backButton;
    private View shareButton;

    private Bar_BMenu_MaskStyle maskStyleBar;
    private Bar_AMenu_Face faceBar;
    private Bar_BMenu_EraserSize eraserBar;
    private Bar_BMenu_Frame frameBar;
    private Bar_BMenu_Animal animalBar;

    /**
     * Created on demand when the filter tab opens and set back to null by hideAllMenus. A non-null
     * value counts as an open menu in onBarItemSelected.
     */
    FilterBarView filterBar = null;
    /**
     * Unfiltered face.jpg that every filter is applied to, so filters never stack on each other.
     * It is loaded on the first filter tap and recycled when the filter bar closes, unless the
     * view is still displaying this exact object.
     */
    Bitmap sourceBitmap = null;

    /**
     * True while any option bar is showing. It decides whether the back key closes menus or
     * finishes the activity.
     */
    boolean menuOpen = false;
    /**
     * Uri of the last saved result, kept so the full-screen ad's result (request code 100) can
     * still open the share screen.
     */
    Uri imageUri;
    private Bitmap cachedBitmap;
    /**
     * Set before the delayed load is posted, so returning from the gallery, camera, crop or share
     * screens does not reload face.jpg over the user's edits.
     */
    private boolean loaded = false;
    /**
     * Assigned on the filter tab tap and used by hideAllMenus to detach the filter bar. It is only
     * touched while filterBar is non-null.
     */
    FrameLayout toolbarContainer = null;

    @Override
    protected void logEnterEvent() {
        // The map is filled locally and goes nowhere else in this method.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("HomeEnter", "FaceMaskEnter");
    }

    @Override
    protected void initViews()
    {
        setContentView(R.layout.activity_main_facemask);

        faceMaskView = findViewById(R.id.size);

        faceBar = findViewById(R.id.faceBottomBar);
        faceBar.setOnFaceBottomBarListener(FaceMaskActivity.this);

        ImageView im_Edit = findViewById(R.id.im_edit);
        im_Edit.setImageResource(R.drawable.maskmode);

        eraserBar = findViewById(R.id.eraser_bar);
        eraserBar.setListener(this);

        frameBar = findViewById(R.id.frame_bar);
        // Frame selections are cast straight to FrameResource, so this bar must only deliver frame
        // items.
        frameBar.setModeListener(new ModeListener()
        {
            @Override
            public void onResourceSelected(Resource item, String tag) {
                faceMaskView.setFrameRes((FrameResource) item);
            }
        });

        animalBar = findViewById(R.id.animal_bar);
        animalBar.setModeListener(new ModeListener()
        {
            @Override
            public void onResourceSelected(Resource item, String tag) {
                String path = item.getName();
                // Two reserved item names launch an image source instead of applying a mask, and
                // return before any resource lookup.
                if (path.equals("face.custom.gallery"))
                {
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        // The picked image comes back in onActivityResult under
                        // GALLERY_REQUEST_CODE. If no activity can handle the pick, the toast is
                        // shown instead.
                        startActivityForResult(intent, GALLERY_REQUEST_CODE);
                    } catch (Exception e) {
                        Toast.makeText(FaceMaskActivity.this, R.string.warning_no_gallery,
                                Toast.LENGTH_LONG).show();
                    }
                    return;
                } else if (path.equals("face.custom.camera"))
                {
                    try {
                        Intent intent = new Intent(FaceMaskActivity.this, CameraActivity.class);
                        // The CUSTOM mode extra tells CameraActivity the capture is a custom face.
                        // Its output is later read from customface.jpg.
                        intent.putExtra("mode", HomeActivity.FaceMode.CUSTOM.toString());
                        startActivityForResult(intent, CAMERA_REQUEST_CODE);
                    } catch (Exception e) {
                        Toast.makeText(FaceMaskActivity.this, R.string.warning_no_camera, Toast.LENGTH_LONG).show();
                    }

                    return;
                }
                // A fresh loader is built and fully loaded on every selection, and the chosen
                // resource is then looked up by the item's name.
                AnimalResourceLoader animalLoader = new AnimalResourceLoader(FaceMaskActivity.this);
                animalLoader.loadResources();
                faceMaskView.setAnimalResource(animalLoader.getResource(path), null);
            }
        });

        maskStyleBar = findViewById(R.id.control_bar);
        // Mode values pass through unchanged, so the view's setMode defines what each integer
        // means.
        maskStyleBar.setModeListener(new FaceModeListener()
        {
            @Override
            public void onModeChanged(int mode) {
                faceMaskView.setMode(mode);
            }
        });

        backButton = findViewById(R.id.layout_back);
        backButton.setOnClickListener(new BaseEditActivity.BackClickListener());

        shareButton = findViewById(R.id.layout_share);
        shareButton.setOnClickListener(new BaseEditActivity.ShareClickListener());
        // Available height is the screen height in dp minus 150 dp, converted to pixels. If that
        // is taller than the screen width, the editing view is made a width-by-width square. For
        // example, with width 720 and available height 980, the view becomes 720 by 720. Otherwise
        // the layout's own size is kept.
        int height_cv = ScreenUtils.dpToPx(this, ScreenUtils.getScreenHeightDp(this) - 150);
        int width_cv = ScreenUtils.getScreenWidth(this);
        if (height_cv > width_cv)
        {
            ViewGroup.LayoutParams lp = faceMaskView.getLayoutParams();
            // The cast requires the view's parent to be a FrameLayout. The params object is
            // changed in place rather than passed back through setLayoutParams.
            FrameLayout.LayoutParams frameLp = (FrameLayout.LayoutParams) lp;
            frameLp.width = width_cv;
            frameLp.height = width_cv;
        }

        adContainer = findViewById(R.id.adView);
        // With no network, the banner area is hidden at once and no ad network is tried.
        if(ConnectivityReceiver.isNetworkAvailable()){
            loadAd(true, false, false);
        }else {
            adContainer.setVisibility(View.GONE);
        }
    }

    private RelativeLayout adContainer;

    // Tries AdMob first, then Facebook, then StartApp when the previous network fails.
    private void loadAd(boolean admob, boolean fb, boolean sa){
        // Only the first true flag is acted on, in the order AdMob, Facebook, StartApp. The
        // StartApp banner has no listener, so it is the end of the chain. Any exception from a
        // factory hides the container.
        try {
            if(admob){
                adContainer.addView(AdManager.createAdMobBanner(this, new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Each failure callback re-enters this method with only the next network's
                        // flag set.
                        loadAd(false, true, false);
                    }
                }));
            }else if(fb){
                adContainer.addView(AdManager.createFacebookBanner(this, new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(com.facebook.ads.Ad ad, AdError adError) {
                        loadAd(false, false, true);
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
            }else if(sa){
                adContainer.addView(AdManager.createStartAppBanner(this));
            }
        }catch (Exception ex){
            adContainer.setVisibility(View.GONE);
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
        // Only the first resume loads the face image. Later resumes find loaded already true.
        if (!loaded)
        {
            loaded = true;

            showLoading();

            Handler handler = new Handler();
            // The load runs on the main thread 200 ms after showLoading, and hideLoading is called
            // right after it returns.
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run() {
                    loadFaceImage();
                    hideLoading();
                }
            }, 200);
        }
    }

    @Override
    protected void onDestroy() {
        // The view is released before the bitmaps it may reference are recycled. Each recycle is
        // skipped if already done and the field is cleared.
        faceMaskView.release();
        if (cachedBitmap != null && !cachedBitmap.isRecycled())
        {
            cachedBitmap.recycle();
        }
        cachedBitmap = null;
        if (sourceBitmap != null && !sourceBitmap.isRecycled())
        {
            sourceBitmap.recycle();
        }
        sourceBitmap = null;
        super.onDestroy();
    }

    private void loadFaceImage()
    {
        // face.jpg is the face image saved by the earlier crop step. A null result is treated as a
        // storage failure and the activity is finished with RESULT_OK.
        Bitmap faceBitmap = ImageFileLoader.loadBitmap("face.jpg");
        if(faceBitmap == null){
            Toast.makeText(FaceMaskActivity.this, "No Enough Storage !", Toast.LENGTH_LONG).show();
            setResult(RESULT_OK);
            finish();
        }

        // A false flag is passed here, while filter results pass true in onFilterSelected.
        faceMaskView.setFaceBitmap(faceBitmap, false);
        faceMaskView.setBackgroundColor(Color.WHITE);
        loaded = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 100 belongs to the full-screen ad activities started in showShareScreen.
        // The share screen opens whatever their result code is, using the uri that onImageUriReady
        // stored in imageUri before the ad was shown.
        if(requestCode == 100){
            // No resultCode check is made, so the share screen opens whether the ad was closed
            // normally or not.
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("uri", imageUri.toString());
            startActivity(intent);
        }

        // Cancelled or failed results are ignored here. Request code 100 is handled above and
        // falls to the default case.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case CAMERA_REQUEST_CODE:

                    // This branch serves both direct camera captures and crops started from a
                    // gallery pick, since both write customface.jpg.
                    Bitmap bitmap = ImageFileLoader.loadBitmap("customface.jpg");
                    if(bitmap == null){
                        Toast.makeText(FaceMaskActivity.this, "No Enough Storage !", Toast.LENGTH_LONG).show();
                        return;
                    }
                    faceMaskView.setLordaNo(bitmap);
                    break;
                case GALLERY_REQUEST_CODE:
                    Uri uri = data.getData();
                    // Some pickers return the image in the extras rather than in getData, so
                    // IntentUriResolver is tried when the data uri is missing.
                    if (uri == null && data.getExtras() != null)
                    {
                        uri = IntentUriResolver.getUri(data);
                    }
                    // If no uri is found, an empty path is still sent to the crop screen.
                    String path = "";
                    if (uri != null)
                    {
                        path = uri.toString();
                    }
                    Intent mIntent = new Intent(FaceMaskActivity.this, CropFaceActivity.class);
                    mIntent.putExtra("uri", path);
                    mIntent.putExtra("mode", HomeActivity.FaceMode.CUSTOM.toString());
                    // The crop is started with CAMERA_REQUEST_CODE, so its result follows the
                    // camera branch above.
                    startActivityForResult(mIntent, CAMERA_REQUEST_CODE);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Every bar is hidden, erasing is turned off and menuOpen is cleared. The filter bar is
     * instead released and detached, so the next filter tap builds a new one.
     */
    private void hideAllMenus()
    {

        maskStyleBar.setVisibility(View.INVISIBLE);

        frameBar.setVisibility(View.INVISIBLE);

        animalBar.setVisibility(View.INVISIBLE);

        if (filterBar != null)
        {
            filterBar.release();
            toolbarContainer.removeView(filterBar);
            filterBar = null;
        }
        menuOpen = false;

        eraserBar.setVisibility(View.INVISIBLE);
        faceMaskView.setErasering(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back closes open bars first and only finishes the activity when nothing is open. The
        // method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (menuOpen)
            {
                hideAllMenus();
            } else
            {
                finish();
            }
        }
        return false;
    }

    @Override
    public void onBarItemSelected(int id)
    {

        // Each tab reads its bar's visibility before hideAllMenus hides everything. That saved
        // value turns the tap into a toggle; without it the bar would always reopen.
        switch (id)
        {
            case 2:

                int maskStyleVisibility = maskStyleBar.getVisibility();
                hideAllMenus();
                if (maskStyleVisibility != View.VISIBLE)
                {
                    maskStyleBar.setVisibility(View.VISIBLE);
                } else
                {
                    maskStyleBar.setVisibility(View.INVISIBLE);
                }
                break;
            case 7:

                int eraserVisibility = eraserBar.getVisibility();
                hideAllMenus();
                // hideAllMenus has just switched erasing off, so it is switched back on only when
                // the eraser bar opens.
                if (eraserVisibility != View.VISIBLE)
                {
                    eraserBar.setVisibility(View.VISIBLE);
                    faceMaskView.setErasering(true);
                } else
                {
                    eraserBar.setVisibility(View.INVISIBLE);
                }
                break;
            case 5:

                int frameVisibility = frameBar.getVisibility();
                hideAllMenus();
                if (frameVisibility != View.VISIBLE)
                {
                    frameBar.setVisibility(View.VISIBLE);
                } else
                {
                    frameBar.setVisibility(View.INVISIBLE);
                }
                break;
            case 4:
                int animalVisibility = animalBar.getVisibility();
                hideAllMenus();
                if (animalVisibility != View.VISIBLE)
                {
                    animalBar.setVisibility(View.VISIBLE);
                } else
                {
                    animalBar.setVisibility(View.INVISIBLE);
                }
                break;

            case 6:
            {
                // Tapping the filter tab while its bar is attached skips the block below, closes
                // it via hideAllMenus and then frees sourceBitmap.
                toolbarContainer = findViewById(R.id.toolbar);
                if (sourceBitmap == null)
                {
                    // The source is loaded once and reused across filter bar openings until it is
                    // recycled below.
                    sourceBitmap = ImageFileLoader.loadBitmap("face.jpg");
                }
                if (filterBar == null)
                {
                    hideAllMenus();

                    if (filterBar == null)
                    {
                        filterBar = new FilterBarView(this, sourceBitmap);
                        filterBar.setBackgroundColor(getResources().getColor(R.color.bg_bg_color));
                        filterBar.setOnFilterBarViewListener(this);
                    }
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) filterBar.getLayoutParams();
                    if (params == null)
                    {
                        // The bar's height is fixed at 68 dp, full width, pinned to the bottom of
                        // the toolbar.
                        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                ScreenUtils.dpToPx(this, 68.0F));
                    }
                    params.gravity = Gravity.BOTTOM;
                    if (toolbarContainer.indexOfChild(filterBar) < 0)
                    {
                        toolbarContainer.addView(filterBar, params);
                        // The new bar is attached and the case ends, so the close-and-free steps
                        // below run only on a second tap.
                        break;
                    }
                }
                hideAllMenus();

                // Free the filter source unless the view still shows it.
                Bitmap faceBitmap = faceMaskView.currentBitmap;
                // If the view is still showing sourceBitmap itself, recycling it would break the
                // view, so it is kept. A filtered result is a different object, so the source is
                // freed and reloaded from face.jpg next time.
                if (faceBitmap != sourceBitmap)
                {
                    if (sourceBitmap != null && !sourceBitmap.isRecycled())
                    {
                        sourceBitmap.recycle();
                        sourceBitmap = null;
                    }
                }
            }
            break;
            default:
                break;
        }
        // Open only while a bar shows, so a tap that closed its bar leaves none to close.
        menuOpen = maskStyleBar.getVisibility() == View.VISIBLE || eraserBar.getVisibility() == View.VISIBLE
                || frameBar.getVisibility() == View.VISIBLE || animalBar.getVisibility() == View.VISIBLE || filterBar != null;
    }

    @Override
    public void onFilterSelected(Resource item, String name,
                                     int position, int lastPosition)
    {
        // Items from the filter bar are cast to FaceItem. The filter always starts from the
        // unfiltered sourceBitmap, never from the image currently shown.
        FaceItem faceItem = (FaceItem) item;
        showLoading();
        FaceImageProcessor.applyFilter(FaceMaskActivity.this, sourceBitmap, faceItem.getFilterType(), new BitmapCallback()
        {
            @Override
            public void onBitmapReady(Bitmap resultBitmap) {
                // The callback swaps the filtered bitmap into the view and only then hides the
                // loading indicator shown before the call.
                faceMaskView.setFaceBitmap(resultBitmap, true);
                hideLoading();
            }
        });
    }

    @Override
    protected void createResultBitmap() {
        // Called by the base class to get the image it saves. The result comes straight from the
        // view's current composition.
        resultBitmap = faceMaskView.getResultBitmap();
    }

    @Override
    protected void onImageUriReady(Uri uri) {
        imageUri = uri;
        showShareScreen(uri);
    }

    /**
     * Every path ends at ShareActivity with the same uri: offline directly, otherwise after the
     * chosen ad closes, fails or cannot be shown.
     */
    private void showShareScreen(final Uri uri){
        if(ConnectivityReceiver.isNetworkAvailable()){
            // A pending Facebook interstitial takes priority. The flag is cleared even when the ad
            // is not loaded, so it is tried only once per pending request.
            if(AdManager.facebookInterstitialPending){
                AdManager.facebookInterstitialPending = false;
                if(AdManager.facebookInterstitialAd.isAdLoaded()){
                    AdManager.showFacebookInterstitial(new InterstitialAdListener()
                    {
                        @Override
                        public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                            Intent intent = new Intent(FaceMaskActivity.this, ShareActivity.class);
                            intent.putExtra("uri", uri.toString());
                            startActivity(intent);
                        }

                        @Override
                        public void onError(com.facebook.ads.Ad ad, AdError adError) {
                            Intent intent = new Intent(FaceMaskActivity.this, ShareActivity.class);
                            intent.putExtra("uri", uri.toString());
                            startActivity(intent);
                        }

                        @Override
                        public void onAdLoaded(com.facebook.ads.Ad ad) {

                        }

                        @Override
                        public void onAdClicked(com.facebook.ads.Ad ad) {

                        }

                        @Override
                        public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(com.facebook.ads.Ad ad) {

                        }
                    });
                }else {
                    Intent intent = new Intent(this, ShareActivity.class);
                    intent.putExtra("uri", uri.toString());
                    startActivity(intent);
                }
            }else {
                // Otherwise the shared rotation index picks the network: 0 for AdMob, 1 for the
                // cached full-screen ad, 2 for StartApp. Any other value goes straight to sharing.
                switch (AdManager.adRotationIndex){
                    case 0://ADMOB
                        AdManager.showAdMobInterstitial(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                Intent intent = new Intent(FaceMaskActivity.this, ShareActivity.class);
                                intent.putExtra("uri", uri.toString());
                                startActivity(intent);
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Intent intent = new Intent(FaceMaskActivity.this, ShareActivity.class);
                                intent.putExtra("uri", uri.toString());
                                startActivity(intent);
                            }
                        });
                        break;
                    case 1:
                        // The full-screen styles cycle through fullScreenIndex values 1, 2, 3. At
                        // 3 it is set to 0 and then incremented, so the next call uses 1 again.
                        // Their result returns under request code 100.
                        if(AdCache.adDetails != null){
                            if(AdManager.fullScreenIndex == 1){
                                startActivityForResult(new Intent(this, FullScreenAdBasic.class).putExtra("resultCode", 100), 100);
                            }else if(AdManager.fullScreenIndex == 2){
                                startActivityForResult(new Intent(this, FullScreenAdGradient.class).putExtra("resultCode", 100), 100);
                            }else if(AdManager.fullScreenIndex == 3){
                                AdManager.fullScreenIndex = 0;
                                startActivityForResult(new Intent(this, FullScreenAdRoundRect.class).putExtra("resultCode", 100), 100);
                            }
                            AdManager.fullScreenIndex ++;
                        }else{
                            Intent intent = new Intent(this, ShareActivity.class);
                            intent.putExtra("uri", uri.toString());
                            startActivity(intent);
                        }
                        break;
                    case 2://SA
                        AdManager.showStartAppInterstitial(this, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                            @Override
                            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                                Intent intent = new Intent(FaceMaskActivity.this, ShareActivity.class);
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
                                Intent intent = new Intent(FaceMaskActivity.this, ShareActivity.class);
                                intent.putExtra("uri", uri.toString());
                                startActivity(intent);
                            }
                        });
                        break;
                    default:
                    {
                        Intent intent = new Intent(this, ShareActivity.class);
                        intent.putExtra("uri", uri.toString());
                        startActivity(intent);
                        break;
                    }
                }

                // The rotation advances after each non-Facebook share and wraps after 2. For
                // example, index 2 shows StartApp, becomes 3 and is reset to 0.
                AdManager.adRotationIndex ++;
                if(AdManager.adRotationIndex > 2){
                    AdManager.adRotationIndex = 0;
                }
            }
        }else {
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("uri", uri.toString());
            startActivity(intent);
        }
    }

    @Override
    public void onSizeSelected(int size)
    {
        // Called by the eraser bar with the chosen size, which is passed to the view unchanged.
        faceMaskView.setEraserSize(size);
    }

    @Override
    public void onBackClicked()
    {
        // Closes only the eraser bar and stops erasing. Other bars and menuOpen are left as they
        // are.
        eraserBar.setVisibility(View.INVISIBLE);
        faceMaskView.setErasering(false);
    }
}
