/*
 * Package name constants for use as the target of ShareUtil.shareToApp or
 * AppInstallUtil.isInstalled.
 */
package org.aurona.lib.packages;

/** Package names of the apps the library shares to. */
public class SharePackages {
    public static final String INSTAGRAM = "com.instagram.android";
}
