/*
 * Holds icon, label and command for each item, filled by subclasses through addItem, and inflates
 * one item view per position for ImageLayout. getView sizes the icon from the dp size given to
 * setItemSize and keeps each icon view, so dispose can later strip their drawables. setItemSize
 * must come before the views are made to have any effect.
 */
package com.lordano.photoeditor.animal.facechangeredit.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.aurona.lib.screen.ScreenUtils;

import com.lordano.photoeditor.animal.facechangeredit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Items of an ImageLayout: each has an icon, a label and the command it reports when tapped.
 */
public class ImageAdapter {

    protected Context context;
    /**
     * The three lists are indexed alike: entry i of icons, labels and commands belongs to item i,
     * which is why addItem appends to all three together.
     */
    private final List<Integer> icons = new ArrayList<>();
    private final List<Integer> labels = new ArrayList<>();
    private final List<String> commands = new ArrayList<>();
    private final List<ImageView> iconViews = new ArrayList<>();
    /**
     * Zero until setItemSize is called; a width of zero or less keeps the size from the item
     * layout.
     */
    private int itemWidth;
    private int itemHeight;

    public ImageAdapter(Context context) {
        this.context = context;
    }

    protected void addItem(int iconRes, int labelRes, String command) {
        icons.add(iconRes);
        labels.add(labelRes);
        commands.add(command);
    }

    /**
     * Width and height of the icons, in dp.
     */
    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
    }

    public int getCount() {
        return commands.size();
    }

    public String getCommand(int position) {
        return commands.get(position);
    }

    public View getView(int position, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_image_item, parent, false);
        ImageView icon = view.findViewById(R.id.item_icon);
        icon.setImageResource(icons.get(position));
        if (itemWidth > 0) {
            // The params object is changed in place before the view is attached to a parent, so
            // the new size is used at its first layout.
            ViewGroup.LayoutParams params = icon.getLayoutParams();
            params.width = ScreenUtils.dpToPx(context, itemWidth);
            params.height = ScreenUtils.dpToPx(context, itemHeight);
        }
        ((TextView) view.findViewById(R.id.item_text)).setText(labels.get(position));
        // Every call adds here, so the views from each setAdapter accumulate until dispose.
        iconViews.add(icon);
        return view;
    }

    /**
     * Drops the icons of the views made so far.
     */
    public void dispose() {
        for (ImageView icon : iconViews) {
            icon.setImageDrawable(null);
        }
        iconViews.clear();
    }
}
