/*
 * Static helpers for the editing screens: the server base address that online resources append
 * their paths to, an SDK level check, a connectivity check, and lower and upper bounds for image
 * sizes. The upper bound depends on two flags held by InstaFaceApplication. Nothing is cached, so
 * each call reads the current state.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.lordano.photoeditor.animal.facechangeredit.application.InstaFaceApplication;

public class FaceChangeUtils {

    /**
     * 获取服务器地址
     */
    public static String getBaseUrl(){
        return "http://www.appserver.example/facechangeredit/";
    }


    /**
     * 根据API版本号来返回SDK是否大于或等于API 2。
     *
     * @return true：大于或等于，false：小于API 2
     */
    public static boolean isSdkAtLeastTwo() {
        return Build.VERSION.SDK_INT >= 2;
    }


    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // Only a connected or connecting Wi-Fi or mobile network gives true. A null context, a
        // null manager, or null info for both network types all give false.
        if (null == context) {
            return false;
        }

        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            // 获取WiFi与移动网络的连接信息
            NetworkInfo info_wifi = connectivity
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo info_gprs = connectivity
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean bool_wifi = info_wifi == null ? false : info_wifi
                    .isConnectedOrConnecting();
            boolean bool_gprs = info_gprs == null ? false : info_gprs
                    .isConnectedOrConnecting();

            boolean isNetAvailable = bool_wifi || bool_gprs;
            if (isNetAvailable) {
                return true;
            }
        }

        return false;
    }



    public static int getMaxImageSize() {
        // The flags are checked in order, so small wins when both are set. With neither set the
        // bound is 1600.
        if (InstaFaceApplication.useSmallImageSize) {
            return 960;
        } else if (InstaFaceApplication.useMediumImageSize) {
            return 1280;
        } else {
            return 1600;
        }
    }

    public static int getMinImageSize() {
        return 720;
    }
}
