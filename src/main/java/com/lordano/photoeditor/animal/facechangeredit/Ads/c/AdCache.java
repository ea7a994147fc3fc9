/*
 * Holds the ad list and the full ad response in static fields, both null until assigned.
 */
package com.lordano.photoeditor.animal.facechangeredit.Ads.c;

import com.lordano.photoeditor.animal.facechangeredit.Ads.rest.a.AdsResponse;

import java.util.ArrayList;

public class AdCache {
    public static ArrayList<AdsResponse.AdDetail> adDetails;
    public static AdsResponse adsResponse;
}
