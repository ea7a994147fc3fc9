/*
 * Binds an array of resources to icon tiles for a list view, keeping a parallel per-position
 * download state and a lazily filled icon cache. Callers report download progress through
 * setDownloading, setDownloaded and setDownloadFailed. Each of these changes the state for one
 * position and asks for a rebind. getView then chooses what the tile overlays from that state and
 * from whether a FrameResource is already downloaded. Sizes are kept in dp and converted to pixels
 * on every bind, so setItemSize takes effect on the next rebind.
 */
package org.aurona.lib.resource.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lordano.photoeditor.animal.facechangeredit.R;

import org.aurona.lib.resource.FrameResource;
import org.aurona.lib.resource.Resource;
import org.aurona.lib.screen.ScreenUtils;

/**
 * Shows each resource's icon. An ONLINE item not yet downloaded carries a download badge; while
 * it downloads a spinner shows instead, and after a failed download the badge comes back.
 */
public class ResourceListAdapter extends BaseAdapter {

    /**
     * States are indexed like resources. A fresh int array is all zero, so every position starts
     * IDLE. DOWNLOADED hides both overlays even if isDownloaded still reports false.
     */
    private static final int IDLE = 0, DOWNLOADING = 1, DOWNLOADED = 2, FAILED = 3;

    private final Context context;

    private final Resource[] resources;

    private final int[] states;

    /**
     * Filled on first bind of each position and never cleared, so getIconBitmap runs at most once
     * per position while the value it returned is non-null.
     */
    private final Bitmap[] icons;

    /**
     * Defaults in dp, used until setItemSize is called.
     */
    private int itemWidth = 100, iconWidth = 80, iconHeight = 80;

    public ResourceListAdapter(Context context, Resource[] resources) {
        this.context = context;
        this.resources = resources;
        this.states = new int[resources.length];
        this.icons = new Bitmap[resources.length];
    }

    /**
     * Sizes in dp: the width of an item and of the icon it centres.
     */
    public void setItemSize(int itemWidth, int iconWidth, int iconHeight) {
        this.itemWidth = itemWidth;
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
        // Rebinding is what applies the new sizes, because getView sets layout params on every
        // call.
        notifyDataSetChanged();
    }

    public void setDownloading(int position) {
        setState(position, DOWNLOADING);
    }

    public void setDownloaded(int position) {
        setState(position, DOWNLOADED);
    }

    public void setDownloadFailed(int position) {
        setState(position, FAILED);
    }

    private void setState(int position, int state) {
        // position must lie within the resources array, or the write throws
        // ArrayIndexOutOfBoundsException before any rebind.
        states[position] = state;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return resources.length;
    }

    @Override
    public Object getItem(int position) {
        return resources[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Only an ItemView can be reused; any other recycled view is ignored and a new tile is
        // built.
        ItemView item = view instanceof ItemView ? (ItemView) view : new ItemView(context);
        item.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.dpToPx(context, itemWidth),
                ViewGroup.LayoutParams.MATCH_PARENT));
        item.icon.setLayoutParams(new FrameLayout.LayoutParams(ScreenUtils.dpToPx(context, iconWidth),
                ScreenUtils.dpToPx(context, iconHeight), Gravity.CENTER));
        // A null result is not cached, so getIconBitmap is asked again on the next bind of that
        // position.
        if (icons[position] == null) {
            icons[position] = resources[position].getIconBitmap();
        }
        item.icon.setImageBitmap(icons[position]);
        Resource res = resources[position];
        // Only a FrameResource can count as not downloaded; any other resource never shows the
        // badge while IDLE.
        boolean notDownloaded = res instanceof FrameResource && !((FrameResource) res).isDownloaded(context);
        int state = states[position];
        item.progress.setVisibility(state == DOWNLOADING ? View.VISIBLE : View.INVISIBLE);
        // Example: IDLE with an undownloaded frame shows the badge, DOWNLOADING shows only the
        // spinner, and FAILED shows the badge again. INVISIBLE keeps each overlay's space in the
        // tile.
        item.badge.setVisibility(state == FAILED || (state == IDLE && notDownloaded) ? View.VISIBLE : View.INVISIBLE);
        return item;
    }

    /**
     * Children stack in the order added: the icon fills the tile, the 20 dp badge sits at the
     * bottom right above it, and the 32 dp spinner is centred on top.
     */
    static class ItemView extends FrameLayout {
        final ImageView icon, badge;
        final ProgressBar progress;

        ItemView(Context context) {
            super(context);
            icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(icon);
            badge = new ImageView(context);
            badge.setImageResource(R.drawable.res_download);
            int badgeSize = ScreenUtils.dpToPx(context, 20);
            addView(badge, new LayoutParams(badgeSize, badgeSize, Gravity.RIGHT | Gravity.BOTTOM));
            progress = new ProgressBar(context);
            int progressSize = ScreenUtils.dpToPx(context, 32);
            addView(progress, new LayoutParams(progressSize, progressSize, Gravity.CENTER));
        }
    }
}
