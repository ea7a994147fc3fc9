/*
 * Shows one cached house ad full-screen and then hands a result code back to the activity that
 * launched it. onCreate reads the optional resultCode extra and takes the ad at the static
 * AdManager.adIndex. It advances that index, which FullScreenAdGradient and FullScreenAdRoundRect
 * also advance, and then fills the icon, name, banner, rating, installs and a two-line
 * description. One click listener serves every bound view: the close button only finishes, while
 * any other view opens the ad's link through AdClickHandler and then finishes.
 */
package com.lordano.photoeditor.animal.facechangeredit.Ads.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordano.photoeditor.animal.facechangeredit.Ads.manager.AdManager;
import com.lordano.photoeditor.animal.facechangeredit.Ads.c.AdCache;
import com.lordano.photoeditor.animal.facechangeredit.Ads.c.AdClickHandler;
import com.lordano.photoeditor.animal.facechangeredit.Ads.rest.a.AdsResponse.AdDetail;
import com.lordano.photoeditor.animal.facechangeredit.R;
import com.squareup.picasso.Picasso;

@SuppressWarnings("ALL")
@SuppressLint("ClickableViewAccessibility")
public class FullScreenAdBasic extends AppCompatActivity implements View.OnClickListener {
    /**
     * Ad taken from AdCache in onCreate; onClick reads its link, and a null entry leaves the views
     * as the layout defines them.
     */
    private AdDetail adData;
    private ImageView iconView, bannerView;
    /**
     * Returned through setResult on both close and ad click.
     */
    private int resultCode;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_ad_basic);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // A missing bundle or missing extra leaves resultCode at 0.
                resultCode = bundle.getInt("resultCode", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Round-robin over AdCache.adDetails with a static counter, so each launch of any of the
        // three full-screen ad activities moves on one entry. With three ads and adIndex 2, ad 2
        // is shown, the index becomes 3, which exceeds size - 1 = 2, and wraps to 0.
        adData = AdCache.adDetails.get(AdManager.adIndex);
        AdManager.adIndex++;
        if (AdManager.adIndex > AdCache.adDetails.size() - 1) AdManager.adIndex = 0;
        // Tapping the background counts as an ad click, just like the icon or text.
        findViewById(R.id.rootView).setOnClickListener(this);

        iconView = findViewById(R.id.imgAppIcon);
        iconView.setOnClickListener(this);
        TextView txtAppName = findViewById(R.id.txtAppName);
        txtAppName.setOnClickListener(this);
        bannerView = findViewById(R.id.imgAppBanner);
        bannerView.setOnClickListener(this);
        TextView txtRating = findViewById(R.id.txtRating);
        txtRating.setOnClickListener(this);
        TextView txtInstall = findViewById(R.id.txtInstalls);
        txtInstall.setOnClickListener(this);
        TextView txtDescription1 = findViewById(R.id.txtDescription1);
        txtDescription1.setOnClickListener(this);
        TextView txtDescription2 = findViewById(R.id.txtDescription2);
        txtDescription2.setOnClickListener(this);
        LinearLayout btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(this);

        if (adData != null) {
            String imgUrl;
            // Icon and banner hold relative paths that are joined to a fixed base. Picasso loads
            // them asynchronously, and an empty path leaves the layout's own image.
            if (!adData.getAppIcon().isEmpty()) {
                imgUrl = "http://ads.example/" + adData.getAppIcon();
                Picasso.with(getApplicationContext()).load(imgUrl).into(iconView);
            }
            if (!adData.getAppName().isEmpty()) {
                txtAppName.setText(adData.getAppName());
            }
            if (!adData.getAppBanner().isEmpty()) {
                imgUrl = "http://ads.example/" + adData.getAppBanner();
                Picasso.with(getApplicationContext()).load(imgUrl).into(bannerView);
            }
            // Rating and installs have no empty check, so an empty value just clears the text.
            txtRating.setText(adData.getAppRating());
            txtInstall.setText(adData.getAppInstalls());

            if (!adData.getAppDescription().isEmpty()) {
                // split takes a regex, so the dot must be escaped. Trailing empty parts are
                // dropped, so "Fast edits." gives one part and takes the single-line branch.
                String[] arr = adData.getAppDescription().split("\\.");
                // With a single part the first line shows it and the second is hidden.
                if (arr.length == 1) {
                    txtDescription1.setText(arr[0]);
                    txtDescription2.setVisibility(View.GONE);
                } else {
                    // Only arr[0] and arr[1] reach the screen. "Fast. Easy. Fun" puts "Fast" on
                    // line one and " Easy" (leading space kept) on line two, and "Fun" is not
                    // displayed. ".Easy" gives an empty first part, which hides line one.
                    for (int k = 0; k < arr.length; k++) {
                        if (k == 0) {
                            if (!arr[0].isEmpty()) {
                                txtDescription1.setText(arr[0]);
                            } else {
                                txtDescription1.setVisibility(View.GONE);
                            }
                        } else {
                            if (!arr[1].isEmpty()) {
                                txtDescription2.setText(arr[1]);
                            } else {
                                txtDescription2.setVisibility(View.GONE);
                            }
                        }
                    }

                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnClose:
                setResult(resultCode);
                finish();
                break;
            case R.id.imgAppIcon:
            case R.id.imgAppBanner:
            case R.id.txtAppName:
            case R.id.txtRating:
            case R.id.txtInstalls:
            case R.id.rootView:
            case R.id.txtDescription1:
            case R.id.txtDescription2:
                // With no ad or no link, the tap does nothing and the screen stays open. Otherwise
                // the link opens and the screen closes with the same result code as the close
                // button, so the caller cannot tell the two outcomes apart by result.
                if (adData == null || adData.getAppLink() == null) return;
                AdClickHandler.openAdLink(this, adData.getAppLink());
                setResult(resultCode);
                finish();
                break;
        }
    }
}
