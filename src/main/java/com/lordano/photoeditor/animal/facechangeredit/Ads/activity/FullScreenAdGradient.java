/*
 * Displays the next cached house ad full-screen with a circular icon, a banner, the name, rating
 * and installs, and no description. onCreate reads an optional resultCode extra, picks the ad at
 * the static AdManager.adIndex and moves that shared index forward, wrapping to 0 past the last
 * cached ad. It then binds the views to the ad. Taps on the close text just finish, while taps on
 * any other bound view open the ad link through AdClickHandler and finish with the same result
 * code.
 */
package com.lordano.photoeditor.animal.facechangeredit.Ads.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordano.photoeditor.animal.facechangeredit.Ads.manager.AdManager;
import com.lordano.photoeditor.animal.facechangeredit.Ads.c.AdCache;
import com.lordano.photoeditor.animal.facechangeredit.Ads.c.AdClickHandler;
import com.lordano.photoeditor.animal.facechangeredit.Ads.rest.a.AdsResponse.AdDetail;
import com.lordano.photoeditor.animal.facechangeredit.Ads.views.CircleImageView;
import com.lordano.photoeditor.animal.facechangeredit.R;
import com.squareup.picasso.Picasso;

@SuppressLint("ClickableViewAccessibility")
public class FullScreenAdGradient extends AppCompatActivity implements View.OnClickListener {
    private AdDetail adData;
    /**
     * CircleImageView is an ImageView subclass, so Picasso can load into it directly.
     */
    private CircleImageView iconView;
    private ImageView bannerView;
    private int resultCode;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_ad_gradient);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Stays 0 when the launching intent carries no extras or no such key.
                resultCode = bundle.getInt("resultCode", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The counter is shared with the other full-screen ad activities. For two cached ads the
        // sequence of shown indices is 0, 1, 0, 1, and so on, whichever layout is launched.
        adData = AdCache.adDetails.get(AdManager.adIndex);
        AdManager.adIndex++;
        if (AdManager.adIndex > AdCache.adDetails.size() - 1) AdManager.adIndex = 0;
        // The background is clickable too, so a tap anywhere outside the close text opens the ad.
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
        TextView btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(this);
        if (adData != null) {
            String imgUrl;
            // Images are fetched by Picasso in the background from a fixed base plus the relative
            // path. Empty paths skip loading and keep the layout's image.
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
            // Unlike the name, these two fields are set even when empty.
            txtRating.setText(adData.getAppRating());
            txtInstall.setText(adData.getAppInstalls());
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
                // The tap is ignored without an ad or a link, so the user can still leave through
                // the close text.
                if (adData == null || adData.getAppLink() == null) return;
                AdClickHandler.openAdLink(this, adData.getAppLink());
                setResult(resultCode);
                finish();
                break;
        }
    }
}
