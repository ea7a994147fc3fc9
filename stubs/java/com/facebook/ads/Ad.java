/*
 * Stand-in for the Facebook Audience Network SDK's Ad: the ad services are not rebuilt here.
 */
package com.facebook.ads;

public interface Ad {
}
