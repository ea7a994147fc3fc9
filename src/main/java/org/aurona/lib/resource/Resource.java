/*
 * Carries the shared data of a list item: its name, icon path, where the item lives and a locked
 * flag, plus a context needed to decode the icon. The location starts as ASSERT until
 * setLocationType says otherwise.
 */
package org.aurona.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;

import org.aurona.lib.bitmap.AssetBitmapUtil;

/**
 * A named item of a resource list, with an icon bundled in the assets. The item itself is either
 * bundled too (ASSERT) or fetched from the server (ONLINE).
 */
public class Resource {

    public enum LocationType {
        ASSERT, ONLINE
    }

    /**
     * Must be set through setContext before getIconBitmap can return anything.
     */
    protected Context context;

    private String name;

    private String iconFileName;

    private LocationType locationType = LocationType.ASSERT;

    private boolean locked;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the location type; subclasses use it to choose between the assets and a download.
     */
    public LocationType getStatus() {
        return locationType;
    }

    public void setLocationType(LocationType locationType) {
        this.locationType = locationType;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Path of the icon in the assets, e.g. "animal/cat_icon.png".
     */
    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    /**
     * Decodes the icon anew on each call, so the caller owns (and recycles) the bitmap. Null when
     * the icon cannot be read.
     */
    public Bitmap getIconBitmap() {
        // Returns null without a context or an icon path, and also when the asset is missing or
        // cannot be decoded.
        if (context == null || iconFileName == null) {
            return null;
        }
        return AssetBitmapUtil.getImageFromAssets(context.getResources(), iconFileName);
    }
}
