/*
 * Lazily builds a single Retrofit instance on the first getClient call, synchronized so that two
 * threads cannot each build one. No converter is added, so service methods return ResponseBody and
 * parsing is left to the caller.
 */
package com.lordano.photoeditor.animal.facechangeredit.Ads.rest;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;

/**
 * The one Retrofit client of the ads API. Answers come back as raw bodies, which the callers parse
 * with Gson, and callbacks run on the main thread.
 */
public class ApiClient {
    public static final String BASE_URL = "http://ads.example/";
    private static Retrofit retrofit;

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            // Posting every callback through a main-looper Handler lets callbacks touch views and
            // static state directly.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .callbackExecutor(mainHandler::post)
                    .build();
        }
        return retrofit;
    }
}
