/*
 * Holds all ad state in static fields. init creates the AdMob and Facebook interstitials and
 * starts loading them; the show methods later either display a loaded one or report a failure to
 * the caller's listener at once, so a waiting screen is always called back. Banners and the native
 * ad are built fresh on each call and report to the caller's listener. checkForUpdate fetches
 * version.json through ApiClient and sets newVersion and updateAvailable from its first entry.
 * init must run before any show method, because those read the interstitial fields without a null
 * check.
 */
package com.lordano.photoeditor.animal.facechangeredit.Ads.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lordano.photoeditor.animal.facechangeredit.Ads.rest.ApiClient;
import com.lordano.photoeditor.animal.facechangeredit.Ads.rest.ApiInterface;
import com.lordano.photoeditor.animal.facechangeredit.Ads.rest.a.VersionResponse;
import com.lordano.photoeditor.animal.facechangeredit.activity.FaceChangeUtils;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The ad networks' interstitials and banners, and the shared counters the screens rotate them
 * with. InstaFaceApplication starts it on create. Every show method calls its listener back
 * (closed, failed or not displayed), so the screen waiting on it always goes on.
 */
public class AdManager {
    /**
     * Unit ids passed to each network's ad objects below; the interstitial ids are read only in
     * init.
     */
    private static final String ADMOB_INTERSTITIAL_ID = "";
    private static final String ADMOB_BANNER_ID = "";
    private static final String FACEBOOK_INTERSTITIAL_ID = "";
    private static final String FACEBOOK_BANNER_ID = "";
    private static final String FACEBOOK_NATIVE_ID = "";

    /**
     * The interstitial the next screen change shows: 0 AdMob, 1 the app's full-screen ad,
     * 2 StartApp. The screens advance it.
     */
    public static int adRotationIndex = 0;
    /**
     * The full-screen layout shown next: 1 FullScreenAdBasic, 2 FullScreenAdGradient,
     * 3 FullScreenAdRoundRect.
     */
    public static int fullScreenIndex = 1;
    /**
     * The ad of AdCache.adDetails the next full-screen ad shows.
     */
    public static int adIndex = 0;
    /**
     * True until the first share of the process has tried the Facebook interstitial.
     */
    public static boolean facebookInterstitialPending = true;
    /**
     * Created and loaded on start, so it is never null once the application runs.
     */
    public static InterstitialAd facebookInterstitialAd;
    /**
     * Set by the version check: newVersion is the server's latest version code, and
     * updateAvailable tells whether it is above the installed one.
     */
    public static boolean updateAvailable;
    public static int newVersion;

    /**
     * Private, unlike the Facebook one, so screens reach it only through showAdMobInterstitial.
     */
    private static com.google.android.gms.ads.InterstitialAd adMobInterstitial;

    /**
     * Creates the interstitials and starts loading them.
     */
    public static void init(Context context) {
        // Both loads run asynchronously, so isAdLoaded or isLoaded may still be false at the first
        // show.
        facebookInterstitialAd = new InterstitialAd(context, FACEBOOK_INTERSTITIAL_ID);
        facebookInterstitialAd.loadAd();
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        adMobInterstitial.setAdUnitId(ADMOB_INTERSTITIAL_ID);
        adMobInterstitial.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Asks the server for the app's latest version and compares it with the installed versionCode.
     * A failed request changes nothing.
     */
    public static void checkForUpdate(final Context context) {
        // A new service proxy is made on each call. ApiClient's shared Retrofit delivers callbacks
        // on the main thread, so the static fields below are written there.
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        apiService.getVersionDataFromServer(FaceChangeUtils.getBaseUrl() + "version.json")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // try-with-resources closes the body on every path; body.string() reads
                        // the whole body at once.
                        try (ResponseBody body = response.body()) {
                            if (body == null) return;
                            VersionResponse data = new Gson().fromJson(body.string(), VersionResponse.class);
                            // A missing or empty list leaves both fields untouched. Only the first
                            // entry counts: versions [12, 9] set newVersion to 12.
                            if (data == null || data.getVersions() == null || data.getVersions().isEmpty()) return;
                            newVersion = data.getVersions().get(0).getVersionCode();
                            // The comparison is strictly greater, so a server code equal to the
                            // installed one (12 against 12) leaves updateAvailable false.
                            updateAvailable = newVersion > context.getPackageManager()
                                    .getPackageInfo(context.getPackageName(), 0).versionCode;
                        } catch (IOException | JsonParseException | PackageManager.NameNotFoundException e) {
                            // A read or parse error, or an unknown package, keeps the earlier
                            // updateAvailable. newVersion is already set when getPackageInfo is
                            // the call that throws.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // No answer (offline): the flags stay as they are.
                    }
                });
    }

    /**
     * Shows the loaded AdMob interstitial; when none is loaded, reports onAdFailedToLoad at once and
     * loads one for a later turn.
     */
    public static void showAdMobInterstitial(AdListener listener) {
        // The listener is attached only when showing, so this caller hears only the ad it was
        // shown.
        if (adMobInterstitial.isLoaded()) {
            adMobInterstitial.setAdListener(listener);
            adMobInterstitial.show();
        } else {
            // Clearing the listener before reloading keeps the last caller from hearing this
            // background load's events.
            adMobInterstitial.setAdListener(null);
            adMobInterstitial.loadAd(new AdRequest.Builder().build());
            // Called before this method returns, so the caller's failure path runs inside this
            // call.
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    /**
     * Shows the loaded Facebook interstitial; when none is loaded, reports onError at once.
     */
    public static void showFacebookInterstitial(InterstitialAdListener listener) {
        if (facebookInterstitialAd.isAdLoaded()) {
            facebookInterstitialAd.setAdListener(listener);
            facebookInterstitialAd.show();
        } else {
            // Unlike the AdMob path, this branch starts no reload.
            listener.onError(facebookInterstitialAd, AdError.NO_FILL);
        }
    }

    /**
     * Loads a StartApp interstitial and shows it; the listener hears adHidden once it closes, or
     * adNotDisplayed when there is none to show.
     */
    public static void showStartAppInterstitial(Context context, StartAppAd.AdMode mode, AdDisplayListener listener) {
        // A new StartAppAd is made, loaded and shown in one call; whether it has anything to show
        // is left to showAd, which reports through the listener.
        StartAppAd startAppAd = new StartAppAd(context);
        startAppAd.loadAd(mode);
        startAppAd.showAd(listener);
    }

    /**
     * An AdMob banner, loading; a failed load reaches the listener's onAdFailedToLoad.
     */
    public static View createAdMobBanner(Context context, AdListener listener) {
        // Loading starts before the caller adds the returned view to its layout.
        AdView adView = new AdView(context);
        adView.setAdUnitId(ADMOB_BANNER_ID);
        adView.setAdListener(listener);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    /**
     * A Facebook banner, loading; a failed load reaches the listener's onError.
     */
    public static View createFacebookBanner(Context context, com.facebook.ads.AdListener listener) {
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, FACEBOOK_BANNER_ID);
        adView.setAdListener(listener);
        adView.loadAd();
        return adView;
    }

    /**
     * The StartApp banner, the last one each banner fallback chain tries.
     */
    public static View createStartAppBanner(Activity activity) {
        // No listener is attached; as the last step of each chain, it has no fallback to report
        // to.
        return new Banner(activity);
    }

    /**
     * Loads a Facebook native ad for the container; a failed load reaches the listener's onError,
     * where the caller falls back to a banner.
     */
    public static void loadFacebookNativeAd(Context context, ViewGroup container, NativeAdListener listener) {
        // A new NativeAd is made on each call; the loaded ad reaches the caller only through the
        // listener.
        NativeAd nativeAd = new NativeAd(context, FACEBOOK_NATIVE_ID);
        nativeAd.setAdListener(listener);
        nativeAd.loadAd();
    }
}
