/*
 * Maps a version JSON list to version codes and keeps a flag, shared across instances, for whether
 * the update prompt has been shown.
 */
package com.lordano.photoeditor.animal.facechangeredit.Ads.rest.a;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VersionResponse {
    @SerializedName("version")
    private ArrayList<VersionInfo> versions;
    /**
     * Gson skips static fields by default, so this is never parsed and resets only when the
     * process restarts.
     */
    public static boolean updatePromptShown;

    public ArrayList<VersionInfo> getVersions() {
        return versions;
    }

    public static class VersionInfo {
        @SerializedName("version_code")
        private int versionCode;

        public int getVersionCode() {
            return versionCode;
        }
    }

}
