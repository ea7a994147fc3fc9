/*
 * Feeds a grid of eye resources, loaded from EyesResourceLoader, with one GridIconView per cell.
 * iconViews maps each shown position to the view now showing it, so download updates from the
 * fragment reach the right cell. setContext must run before loadItems and before the grid asks for
 * views, since both use context.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.lordano.photoeditor.animal.facechangeredit.resource.loader.EyesResourceLoader;
import com.lordano.photoeditor.animal.facechangeredit.resource.item.EyesResource;

import org.aurona.lib.screen.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class EyesGridAdapter extends BaseAdapter {
    private Context context;

    /**
     * Holds items in loader order. Grid position i is loader index i.
     */
    List<EyesResource> items = new ArrayList<EyesResource>();

    /**
     * Maps a position to the view currently showing it. A view is kept under at most one key.
     */
    HashMap<Integer, GridIconView> iconViews = new HashMap<Integer, GridIconView>();

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Appends to items, so a second call adds duplicates.
     */
    public void loadItems() {
        EyesResourceLoader fresLoader = new EyesResourceLoader(context);
        fresLoader.loadResources();
        int count = fresLoader.getCount();
        for (int i = 0; i < count; i++) {
            EyesResource resource = fresLoader.getResource(i);
            items.add(resource);
        }
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        } else
            return items.size();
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
     * Resets every tracked view, which recycles its bitmap. The map entries are kept.
     */
    public void releaseViews() {
        Iterator<GridIconView> iterator = iconViews.values().iterator();
        while (iterator.hasNext()) {
            GridIconView icon = iterator.next();
            icon.reset();
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {


        if (view == null) {
            // A recycled view is reset below, which recycles its old bitmap before a new one is
            // bound.
            view = new GridIconView(context);
        } else {
            ((GridIconView) view).reset();
        }

        // The cell spans the screen width less 40 dp, and its height is width / 4.04. For example,
        // a 1080 px wide screen at density 3 gives 1080 - 120 = 960 wide and (int)(960 / 4.04) =
        // 237 high.
        int w = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(context, 40.0F))
                / 1;
        int h = (int) (w / 4.04f);

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A new view gets AbsListView params. A reused view has its existing params edited in
        // place.
        if (lp == null) {
            view.setLayoutParams(new AbsListView.LayoutParams(w, h));
        } else {
            lp.width = w;
            lp.height = h;
        }

        ((GridIconView) view).setDataItem(items.get(position));
        // Keyed by position. A reused view leaves its older position, so the download state of an
        // item scrolled out of sight shows on no other item.
        iconViews.values().remove(view);
        iconViews.put(position, (GridIconView) view);
        return view;
    }

    /**
     * Does nothing for a position that no view shows now.
     */
    public void showLoading(int position) {
        if (iconViews.get(position) != null) iconViews.get(position).showLoading();
    }

    /**
     * Hides both the progress bar and the download badge.
     */
    public void showDownloaded(int position) {
        if (iconViews.get(position) != null) iconViews.get(position).hideLoading();
    }

    /**
     * Puts the download badge back so the user can tap to try again.
     */
    public void showFailed(int position) {
        if (iconViews.get(position) != null) iconViews.get(position).showDownloadIcon();
    }
}
