/*
 * Builds one row item per FaceImageProcessor.FilterType, once, in the constructor. The given
 * bitmap is scaled to a square thumbnail size, each filter runs on that copy, and each result is
 * kept with its ImageView so release() can later detach and free it. The selected index lives only
 * here and is updated before the listener is called, so the listener always gets the previous pick
 * as lastPosition. The caller keeps the bitmap it passed in; the bar owns only the scaled copy and
 * the thumbnails.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.part;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordano.photoeditor.animal.facechangeredit.R;

import org.aurona.filter.FaceImageProcessor;
import org.aurona.filter.res.FaceItem;
import org.aurona.lib.resource.Resource;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of filter thumbnails, each made by applying its filter to a small copy of the given
 * bitmap. A tap reports the filter's FaceItem with its name, its position and the position picked
 * before it (-1 at first).
 */
public class FilterBarView extends FrameLayout {

    public interface FilterBarListener {
        void onFilterSelected(Resource res, String name, int position, int lastPosition);
    }

    /**
     * While null, taps are ignored.
     */
    FilterBarListener listener;
    private final List<Bitmap> thumbnails = new ArrayList<>();
    private final List<ImageView> icons = new ArrayList<>();
    private int selected = -1;

    public FilterBarView(Context context, Bitmap bitmap) {
        super(context);
        LayoutInflater service = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        service.inflate(R.layout.view_filter_bar, this, true);
        LinearLayout list = findViewById(R.id.filter_list);

        int size = getResources().getDimensionPixelSize(R.dimen.filter_thumb_size);
        // createScaledBitmap can return the source itself when it already has that size, which is
        // why the source is checked by identity before the recycle below.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, size, size, true);
        FaceImageProcessor.FilterType[] types = FaceImageProcessor.FilterType.values();
        for (int i = 0; i < types.length; i++) {
            final FaceItem item = new FaceItem();
            item.setContext(context);
            item.setName(types[i].name().toLowerCase());
            item.setFilterType(types[i]);

            View itemView = service.inflate(R.layout.view_filter_item, list, false);
            ImageView icon = itemView.findViewById(R.id.filter_icon);
            Bitmap thumb = FaceImageProcessor.filter(small, types[i]);
            // When a filter returns its input unchanged, the thumbnail gets its own copy, so
            // recycling small at the end cannot empty it.
            if (thumb == small) {
                thumb = small.copy(Bitmap.Config.ARGB_8888, false);
            }
            thumbnails.add(thumb);
            icons.add(icon);
            icon.setImageBitmap(thumb);
            ((TextView) itemView.findViewById(R.id.filter_name)).setText(item.getName());

            final int position = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: tapping item 2 and then item 5 reports (5, last 2); tapping 5 again
                    // reports (5, last 5).
                    int last = selected;
                    selected = position;
                    if (listener != null)
                        listener.onFilterSelected(item, item.getName(), position, last);
                }
            });
            list.addView(itemView);
        }
        if (small != bitmap) {
            small.recycle();
        }
    }

    public void setOnFilterBarViewListener(FilterBarListener listener) {
        this.listener = listener;
    }

    /**
     * Frees the thumbnails; the bar shows none afterwards.
     */
    public void release() {
        // The icons are cleared first so that no view draws a recycled bitmap.
        for (ImageView icon : icons) {
            icon.setImageBitmap(null);
        }
        for (Bitmap thumb : thumbnails) {
            thumb.recycle();
        }
        thumbnails.clear();
    }
}
