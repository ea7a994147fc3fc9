/*
 * Declares the Retrofit calls for the ad and version services. Each call returns the raw response
 * body, so callers parse it themselves.
 */
package com.lordano.photoeditor.animal.facechangeredit.Ads.rest;

import okhttp3.ResponseBody;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiInterface {
    /**
     * The full URL is passed on each call and used instead of a relative path.
     */
    @GET
    Call<ResponseBody> getVersionDataFromServer(@Url String url);

    @GET("appServices/getAppsHub.php")
    Call<ResponseBody> getStoreAdsData();

    /**
     * Sends the package name as a form field called pkgname.
     */
    @FormUrlEncoded
    @POST("appServices/getQuckcodeAds.php")
    Call<ResponseBody> getHomeAdsData(@Field("pkgname") String pkgName);

    @POST
    Call<ResponseBody> getUrlData(@Url String url, @Body JsonObject body);
}
