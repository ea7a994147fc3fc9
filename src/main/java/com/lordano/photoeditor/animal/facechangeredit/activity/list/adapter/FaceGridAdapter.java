/*
 * Feeds the face grid with FaceResource items from AnimalResourceLoader, one FaceGridIconView per
 * cell. iconViews tracks which view shows which position, so download and unlock updates from
 * FaceGridFragment reach the visible cell. setContext must come before loadItems, and both must
 * come before the grid draws. unlockItem both writes the unlock to preferences and redraws the
 * cell.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.list.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lordano.photoeditor.animal.facechangeredit.resource.animal.AnimalResourceLoader;
import com.lordano.photoeditor.animal.facechangeredit.resource.item.FaceResource;

import org.aurona.lib.preference.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FaceGridAdapter extends BaseAdapter {

    private Context context;

    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, FaceGridIconView> iconViews = new HashMap<Integer, FaceGridIconView>();

    private List<FaceResource> items = new ArrayList<FaceResource>();

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Appends in loader order, so grid position i is loader index i. A second call adds
     * duplicates.
     */
    void loadItems() {
        AnimalResourceLoader fresLoader = new AnimalResourceLoader(context);
        fresLoader.loadResources();
        int count = fresLoader.getCount();
        for (int i = 0; i < count; i++) {
            FaceResource resource = fresLoader.getResource(i);
            items.add(resource);
        }
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Clears the image of every tracked view. The map entries are kept.
     */
    void releaseViews() {
        Iterator<FaceGridIconView> iterator = iconViews.values().iterator();
        while (iterator.hasNext()) {
            FaceGridIconView icon = iterator.next();
            icon.clearImage();
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = new FaceGridIconView(context);
        } else {
            ((FaceGridIconView) view).clearImage();
        }

        ((FaceGridIconView) view).setDataItem(items.get(position));
        // A reused view leaves its older position, so updates for that item reach no other cell.
        iconViews.values().remove(view);
        iconViews.put(position, (FaceGridIconView) view);
        return view;
    }

    /**
     * Does nothing for a position that no view shows now.
     */
    void showLoading(int position) {
        // Replaces the download badge with the progress indicator on the cell.
        if (iconViews.get(position) != null) iconViews.get(position).showProgress();
    }

    void showDownloaded(int position) {
        // Hides the status on that cell once its download is done.
        if (iconViews.get(position) != null) iconViews.get(position).hideStatus();
    }

    void showFailed(int position) {
        // Shows the download badge again, so the user can retry.
        if (iconViews.get(position) != null) iconViews.get(position).showDownloadIcon();
    }

    // Stores the unlock state for the item, then refreshes its icon.
    void unlockItem(int position) {
        // Stores "unlock" under the item's name and the "lock" key, the pair the fragment and the
        // icon view read. Any non-null value there ends the lock.
        PreferenceUtil.setValue(context, items.get(position).getName(), "lock", "unlock");
        // Only a cell showing the item is redrawn; another one shows it unlocked when it is bound.
        if (iconViews.get(position) != null) iconViews.get(position).setDataItem(items.get(position));
    }
}
