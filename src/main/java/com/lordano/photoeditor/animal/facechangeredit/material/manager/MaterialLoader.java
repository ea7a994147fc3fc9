package com.lordano.photoeditor.animal.facechangeredit.material.manager;

import android.content.Context;

import com.lordano.photoeditor.animal.facechangeredit.material.res.MaterialContentGroupItem;

import org.aurona.lib.resource.Resource;
import org.aurona.lib.resource.manager.ResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The stickers, by category ("big", "cat", "dog", "grass"). Each category's items are named
 * "category_n" with n from 1, their pictures are "material/category/category_n.png" and the last
 * item of each category is downloaded from the server.
 */
public class MaterialLoader implements ResourceManager {

    public interface LoadListener {
        void onLoaded(MaterialLoader loader);
    }

    private static final String[] CATEGORIES = {"big", "cat", "dog", "grass"};

    private static final int[] ITEM_COUNTS = {4, 3, 5, 4};

    private final Context context;

    private final List<MaterialContentGroupItem> resources = new ArrayList<>();

    private LoadListener listener;

    public MaterialLoader(Context context) {
        this.context = context;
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
        fill(category);
        if (listener != null) {
            listener.onLoaded(this);
        }
    }

    private void fill(String category) {
        resources.clear();
        for (int c = 0; c < CATEGORIES.length; c++) {
            if (!CATEGORIES[c].equals(category)) {
                continue;
            }
            for (int i = 1; i <= ITEM_COUNTS[c]; i++) {
                String name = category + "_" + i;
                MaterialContentGroupItem res = new MaterialContentGroupItem();
                res.setContext(context);
                res.setName(name);
                res.setIconFileName("material/" + category + "/" + name + "_icon.png");
                res.setImageFileName("material/" + category + "/" + name + ".png");
                res.setLocationType(i == ITEM_COUNTS[c] ? Resource.LocationType.ONLINE : Resource.LocationType.ASSERT);
                resources.add(res);
            }
        }
    }

    @Override
    public int getCount() {
        return resources.size();
    }

    @Override
    public MaterialContentGroupItem getResource(int index) {
        return resources.get(index);
    }

    /**
     * Looks the name up in every category; null when none holds it. The list holds the last
     * category searched afterwards.
     */
    public MaterialContentGroupItem loadResource(String name) {
        for (String category : CATEGORIES) {
            fill(category);
            for (MaterialContentGroupItem res : resources) {
                if (res.getName().equals(name)) {
                    return res;
                }
            }
        }
        return null;
    }
}
