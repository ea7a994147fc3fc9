/*
 * Stand-in for the Facebook Audience Network SDK's AdError: the error a failed load reports.
 */
package com.facebook.ads;

public class AdError {
    /**
     * Carries no code or message, unlike the SDK's AdError.
     */
    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
