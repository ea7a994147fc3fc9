/*
 * Narrows the shared list loader to one sticker category at a time. load stores the category,
 * refills the list through loadResources, whose addResources step reads that field, and then tells
 * the listener. loadResource walks every category instead, refilling the list for each one until
 * the name is found, so it also changes what getCount and getResource(int) return.
 */
package com.lordano.photoeditor.animal.facechangeredit.material.manager;

import android.content.Context;

import com.lordano.photoeditor.animal.facechangeredit.material.res.MaterialContentGroupItem;
import com.lordano.photoeditor.animal.facechangeredit.resource.ResourceListLoader;

import org.aurona.lib.resource.Resource;

/**
 * The stickers, by category ("big", "cat", "dog", "grass"). Each category's items are named
 * "category_n" with n from 1, their pictures are "material/category/category_n.png" and the last
 * item of each category is downloaded from the server.
 */
public class MaterialLoader extends ResourceListLoader<MaterialContentGroupItem> {

    public interface LoadListener {
        void onLoaded(MaterialLoader loader);
    }

    private static final String[] CATEGORIES = {"big", "cat", "dog", "grass"};

    /**
     * Item counts, matched position for position with CATEGORIES; "dog" has 5 items, dog_1 to
     * dog_5.
     */
    private static final int[] ITEM_COUNTS = {4, 3, 5, 4};

    private String category;

    private LoadListener listener;

    public MaterialLoader(Context context) {
        super(context);
    }

    /**
     * Told when a load has filled the list.
     */
    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    /**
     * Fills the list with one category's items; an unknown category leaves it empty.
     */
    public void load(String category) {
        this.category = category;
        loadResources();
        // Called after the refill, so the listener sees the new list.
        if (listener != null) {
            listener.onLoaded(this);
        }
    }

    @Override
    protected void addResources() {
        for (int c = 0; c < CATEGORIES.length; c++) {
            if (!CATEGORIES[c].equals(category)) {
                continue;
            }
            // Example for "cat" (count 3): cat_1 and cat_2 are ASSERT and cat_3 is ONLINE, with
            // paths material/cat/cat_1 and so on.
            for (int i = 1; i <= ITEM_COUNTS[c]; i++) {
                String name = category + "_" + i;
                add(name, "material/" + category + "/" + name,
                        i == ITEM_COUNTS[c] ? Resource.LocationType.ONLINE : Resource.LocationType.ASSERT);
            }
        }
    }

    @Override
    protected MaterialContentGroupItem newResource() {
        return new MaterialContentGroupItem();
    }

    /**
     * Looks the name up in every category; null when none holds it. The list holds the last
     * category searched afterwards.
     */
    public MaterialContentGroupItem loadResource(String name) {
        // The listener is not told here, even though the list is refilled for each category tried.
        for (String each : CATEGORIES) {
            category = each;
            loadResources();
            MaterialContentGroupItem res = getResource(name);
            if (res != null) {
                return res;
            }
        }
        return null;
    }
}
