/*
 * Stand-in for the StartApp SDK's Ad, the base of its ads: the ad services are not rebuilt here.
 */
package com.startapp.android.publish.adsCommon;

public abstract class Ad {
}
