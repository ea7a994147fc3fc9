/*
 * Shows an ImageAdapter's items as a scrollable horizontal row. setAdapter asks the adapter for
 * each item's view and command, adds the views to an inner LinearLayout, and binds a click handler
 * that forwards the command to the listener.
 */
package com.lordano.photoeditor.animal.facechangeredit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontally scrolling row of the adapter's items; a tap reports the item's command.
 */
public class ImageLayout extends HorizontalScrollView {

    public interface ImageEditListener {
        void onItemClick(View v, String command);
    }

    /**
     * The scroll view's single child; all item views go in here, because a HorizontalScrollView
     * takes only one direct child.
     */
    private final LinearLayout row;
    private ImageEditListener listener;

    public ImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    public void setOnItemClickListener(ImageEditListener listener) {
        this.listener = listener;
    }

    public void setAdapter(final ImageAdapter adapter) {
        // Clearing first lets setAdapter be called again without doubling the items.
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final String command = adapter.getCommand(i);
            View item = adapter.getView(i, row);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at tap time, so a listener set after setAdapter
                    // still gets the clicks.
                    if (listener != null)
                        listener.onItemClick(v, command);
                }
            });
            row.addView(item);
        }
    }
}
