/*
 * Builds its list once, in the constructor: the loader's resources are copied into an array for
 * the adapter, so list positions and loader indexes match. A tap either forwards a frame that is
 * already on the device to modeListener, or marks the item as downloading, derives the download
 * URL from the icon name and starts the download. The download's listener then updates that item's
 * state in the adapter.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.lordano.photoeditor.animal.facechangeredit.R;
import com.lordano.photoeditor.animal.facechangeredit.activity.FaceChangeUtils;
import com.lordano.photoeditor.animal.facechangeredit.resource.frame.FrameResourceLoader;

import org.aurona.lib.resource.FrameResource;
import org.aurona.lib.resource.Resource;
import org.aurona.lib.resource.widget.ResourceListAdapter;
import org.aurona.lib.resource.widget.WBHorizontalListView;

/**
 * Horizontal list of frames, as Bar_BMenu_Animal: tapping a downloaded frame passes it to
 * modeListener tagged "frame"; tapping any other frame starts its download.
 */
public class Bar_BMenu_Frame extends FrameLayout implements AdapterView.OnItemClickListener {
    WBHorizontalListView listView;
    FrameResourceLoader loader;
    Context context;
    ResourceListAdapter imageAdapter;

    /**
     * Must be set before a downloaded frame is tapped.
     */
    ModeListener modeListener;

    public Bar_BMenu_Frame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loader = new FrameResourceLoader(context);
        // Loaded before getCount is read below.
        loader.loadResources();
        LayoutInflater service = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        service.inflate(R.layout.bar_bmenu_frame, this, true);
        listView = findViewById(R.id.frameListView);
        // Index i of the array is index i of the loader, which onItemClick relies on when it maps
        // a position back.
        Resource[] resources = new Resource[loader.getCount()];
        for (int i = 0; i < resources.length; i++) {
            resources[i] = loader.getResource(i);
        }
        imageAdapter = new ResourceListAdapter(getContext(), resources);
        imageAdapter.setItemSize(100, 80, 80);
        listView.setAdapter(imageAdapter);
        listView.setOnItemClickListener(this);
    }

    public void setModeListener(ModeListener modeListener) {
        this.modeListener = modeListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        FrameResource resource = loader.getFrameResource(position);
        if (resource.isDownloaded(context)) {
            modeListener.onResourceSelected(resource, "frame");
            return;
        }
        // Marked before the download starts, so the item shows its state at once.
        imageAdapter.setDownloading(position);
        // The full image lives next to its icon, without the "_icon" suffix.
        String icon = FaceChangeUtils.getBaseUrl() + resource.getIconFileName();
        // A name of frame3_icon.png gives base URL + frame3.png. Every "_icon" in the whole URL is
        // removed, including any in the base URL.
        resource.setDownloadUrl(icon.replace("_icon", ""));
        resource.download(context, new FrameResource.DownloadListener() {
            @Override
            public void onDownloadSuccess(String path) {
                // Only the adapter's item state changes; the frame is not applied until it is
                // tapped again.
                imageAdapter.setDownloaded(position);
            }

            @Override
            public void onDownloadFailed() {
                imageAdapter.setDownloadFailed(position);
            }
        });
    }
}
