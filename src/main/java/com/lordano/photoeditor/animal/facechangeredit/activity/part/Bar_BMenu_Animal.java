/*
 * Horizontal list of animal frame resources; tapping one either passes an already downloaded
 * resource to a ModeListener or starts its download. The constructor loads every resource from
 * AnimalResourceLoader, copies them into a ResourceListAdapter in index order and registers this
 * bar as the click handler, so a list position is also a loader index. The adapter tracks
 * downloading, downloaded and failed states per position.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.lordano.photoeditor.animal.facechangeredit.R;
import com.lordano.photoeditor.animal.facechangeredit.activity.FaceChangeUtils;
import com.lordano.photoeditor.animal.facechangeredit.resource.animal.AnimalResourceLoader;

import org.aurona.lib.resource.FrameResource;
import org.aurona.lib.resource.Resource;
import org.aurona.lib.resource.manager.ResourceManager;
import org.aurona.lib.resource.widget.ResourceListAdapter;
import org.aurona.lib.resource.widget.WBHorizontalListView;

public class Bar_BMenu_Animal extends FrameLayout implements AdapterView.OnItemClickListener {
    WBHorizontalListView listView;
    AnimalResourceLoader loader;
    Context context;
    ResourceListAdapter imageAdapter;


    /**
     * Must be set through setModeListener before a downloaded item is tapped, since onItemClick
     * calls it without a null check.
     */
    ModeListener modeListener;


    public Bar_BMenu_Animal(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loader = new AnimalResourceLoader(context);
        loader.loadResources();
        LayoutInflater service = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert service != null;
        service.inflate(R.layout.bar_bmenu_maskstyle, this, true);
        listView = findViewById(R.id.horizontalListView2);
        setDataAdapter(loader);
    }

    public void setModeListener(ModeListener modeListener) {
        this.modeListener = modeListener;
    }

    /**
     * Copies loader entries 0 to count-1 into an array of the same size; an empty loader gives an
     * empty list.
     */
    private void setDataAdapter(ResourceManager loader) {
        int resCount = loader.getCount();
        Resource[] resources = new Resource[resCount];
        for (int i = 0; i < resCount; i++) {
            Resource res = loader.getResource(i);
            resources[i] = res;
        }
        imageAdapter = new ResourceListAdapter(getContext(), resources);
        imageAdapter.setItemSize(100, 80, 80);
        listView.setAdapter(imageAdapter);
        listView.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // position is used directly as the loader index, which holds because setDataAdapter filled
        // the adapter in loader order.
        FrameResource resource = loader.getFrameResource(position);
        if (resource.isDownloaded(context)) {
            modeListener.onResourceSelected(loader.getFrameResource(position), "animal");
            return;
        }
        imageAdapter.setDownloading(position);
        // The full image lives next to its icon, without the "_icon" suffix
        String icon = FaceChangeUtils.getBaseUrl() + resource.getIconFileName();
        String image_url = icon.replace("_icon", "");
        Log.e("image_url", image_url);
        resource.setDownloadUrl(image_url);
        resource.download(context, new FrameResource.DownloadListener() {
            @Override
            public void onDownloadSuccess(String url) {
                // Success only updates the item's state; the mode listener is not called, so the
                // user taps again to select the now downloaded item.
                imageAdapter.setDownloaded(position);
            }

            @Override
            public void onDownloadFailed() {
                imageAdapter.setDownloadFailed(position);
            }
        });
    }

}
