/*
 * Maps the ad service's JSON into a list of ad details and a list of circle ads, with Gson
 * matching keys to fields through SerializedName. Each nested class has an implicit no-argument
 * constructor, so its field initialisers act as defaults whenever the JSON leaves a key out.
 */
package com.lordano.photoeditor.animal.facechangeredit.Ads.rest.a;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AdsResponse {
    @SerializedName("adsDetails")
    private ArrayList<AdDetail> adsDetails;
    @SerializedName("advDetail_Circle_Ads")
    private ArrayList<CircleAd> circleAds;

    public ArrayList<AdDetail> getAdsDetails() {
        return adsDetails;
    }

    public static final class AdDetail {
        @SerializedName("no")
        private int number = 0;
        @SerializedName("id")
        private int adId = 1;
        @SerializedName("app_name")
        private String appName = "";
        @SerializedName("app_package")
        private String appPackage = "";
        @SerializedName("app_icon")
        private String appIcon = "";
        @SerializedName("gdc_name")
        private String gdcName = "";
        @SerializedName("banner")
        private String banner = "";
        @SerializedName("description")
        private String description = "";
        /**
         * Rating and download count stay strings exactly as sent, with no number parsing.
         */
        @SerializedName("rating")
        private String rating = "";
        @SerializedName("download")
        private String download = "";

        public String getAppName() {
            return appName;
        }

        public String getAppPackage() {
            return appPackage;
        }

        public String getAppIcon() {
            return appIcon;
        }

        public String getAppBanner() {
            return banner;
        }

        public String getAppDescription() {
            return description;
        }

        public String getAppRating() {
            return rating;
        }

        public String getAppInstalls() {
            return download;
        }

        /**
         * The advertised app: a bare package name, or a URL as given.
         */
        public String getAppLink() {
            // Reads the same field as getAppPackage, with no check or conversion between package
            // name and URL.
            return appPackage;
        }
    }

    public static class CircleAd {
        @SerializedName("name")
        private String name = "";
        @SerializedName("link")
        private String link = "";
        @SerializedName("banner")
        private String banner = "";
        @SerializedName("icon")
        private String icon = "";
        /**
         * Without SerializedName, Gson matches this field to a JSON key of the same name,
         * sortOrder.
         */
        private int sortOrder = 1;

        public String getLink() {
            return link;
        }

        public String getIcon() {
            return icon;
        }
    }

    /**
     * Null when the JSON has no advDetail_Circle_Ads key.
     */
    public ArrayList<CircleAd> getCircleAds() {
        return circleAds;
    }
}
