/*
 * Shows a bar of edit items from an EditAdapter inside an ImageLayout and passes each item click,
 * with its effect string, on to an outside listener. The constructor inflates the layout, hooks a
 * private relay onto the ImageLayout and builds the first adapter; loadAdapter can be called again
 * to rebuild the items.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lordano.photoeditor.animal.facechangeredit.R;
import com.lordano.photoeditor.animal.facechangeredit.resource.menu.EditAdapter;
import com.lordano.photoeditor.animal.facechangeredit.widget.ImageAdapter;
import com.lordano.photoeditor.animal.facechangeredit.widget.ImageLayout;

import org.aurona.lib.screen.ScreenUtils;

public class Bar_AMenu_Edit extends RelativeLayout {

    private Context context;
    private ImageLayout imageLayout;
    private ImageAdapter adapter;
    /**
     * Public, so it can be set directly or through setItemClickListener; while it is null the
     * relay drops item clicks.
     */
    public ImageLayout.ImageEditListener itemClickListener;

    public Bar_AMenu_Edit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater service = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        service.inflate(R.layout.bar_amenu_edit, this, true);
        // Must be stored before loadAdapter runs below, because the EditAdapter is built from this
        // field.
        this.context = context;
        imageLayout = findViewById(R.id.ImageLayout);
        imageLayout.setOnItemClickListener(new ItemClickRelay());
        loadAdapter();
    }


    /**
     * Disposes the adapter from an earlier call before replacing it, so repeated calls leave one
     * live adapter; every call also makes the bar visible.
     */
    public void loadAdapter() {
        if (adapter != null) {
            adapter.dispose();
            adapter = null;
        }
        adapter = new EditAdapter(context);
        // One value is used for both width and height, so items are square.
        int itemSize = ScreenUtils.pxToDp(getContext(), getResources().getDimension(R.dimen.toolbar_button_size));
        adapter.setItemSize(itemSize, itemSize);
        imageLayout.setAdapter(adapter);
        setVisibility(View.VISIBLE);
    }

    public void setItemClickListener(ImageLayout.ImageEditListener listener) {
        this.itemClickListener = listener;
    }


    /**
     * Reads itemClickListener at click time, so a listener set after construction still receives
     * clicks.
     */
    private class ItemClickRelay implements ImageLayout.ImageEditListener {

        @Override
        public void onItemClick(View v, String effect) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, effect);
            }
        }
    }
}
