/*
 * One pager page showing up to three material icons side by side, each with its own download icon
 * and progress bar. setItems copies a page's resources, shows their icons and sets each slot's
 * download icon from location type and download state. A tap on a filled slot passes the resource
 * to the listener. For an ONLINE resource not yet downloaded, the tap first downloads it, with
 * progress shown in that slot, and the listener fires only on success. clear recycles the icon
 * bitmaps and forgets the items.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.list.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lordano.photoeditor.animal.facechangeredit.R;
import com.lordano.photoeditor.animal.facechangeredit.activity.FaceChangeUtils;

import org.aurona.lib.resource.FrameResource;
import org.aurona.lib.resource.Resource;

import java.util.ArrayList;
import java.util.List;

public class FaceOffPagerItemView extends LinearLayout {

    /**
     * Slot images are imageView1, shareView and imageView3, in that order; slot i uses
     * downloadIconN and progressBarN with N = i + 1.
     */
    ImageView imageView1, imageView3;
    ImageView downloadIcon1, downloadIcon2, downloadIcon3;

    FaceOffItemClickListener itemClickListener;

    ProgressBar progressBar1, progressBar2, progressBar3;
    /**
     * Holds the icon bitmaps handed out by setItems so clear can recycle them.
     */
    ArrayList<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Holds the resources in slot order, so index 0, 1 and 2 match the three image views.
     */
    List<FrameResource> items = new ArrayList<>();

    Context context;

    public interface FaceOffItemClickListener{
        public void onItemClick(FrameResource resource);
    }

    ImageView shareView;
    public FaceOffPagerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }
    private void initViews(Context context){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.faceoff_pager_item, this, true);

        imageView1 = findViewById(R.id.imageView1);
        shareView = findViewById(R.id.img_share);
        imageView3 = findViewById(R.id.imageView3);

        downloadIcon1 = findViewById(R.id.imgDownload1);
        downloadIcon2 = findViewById(R.id.imgDownload2);
        downloadIcon3 = findViewById(R.id.imgDownload3);

        progressBar1 = findViewById(R.id.progressBar1);
        progressBar2 = findViewById(R.id.progressBar2);
        progressBar3 = findViewById(R.id.progressBar3);

        // Slot 1 tap flow. A resource that is not ONLINE, or is ONLINE and already downloaded,
        // goes straight to the listener. Otherwise, with a network, the slot swaps its download
        // icon for the progress bar and starts a download. Without a network only a toast is
        // shown.
        imageView1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The size check ignores taps on an empty slot of a short last page, and a tap
                // before a listener is set does nothing.
                if(itemClickListener != null && items.size() >= 1){
                    final FrameResource resource = items.get(0);

                    if(resource.getStatus() == Resource.LocationType.ONLINE){
                        if(resource.isDownloaded(context)){
                            if(itemClickListener != null){
                                itemClickListener.onItemClick(resource);
                            }
                        }else{
                            if(FaceChangeUtils.isNetworkAvailable(FaceOffPagerItemView.this.context)){
                                downloadIcon1.setVisibility(View.INVISIBLE);
                                progressBar1.setVisibility(View.VISIBLE);
                                // full-size image url is the icon url without the "_icon" suffix
                                final String url = (FaceChangeUtils.getBaseUrl() + resource.getIconFileName())
                                        .replace("_icon", "");
                                Log.e("image_url", url);
                                // Worked example: with icon file "cat_icon.png", the base URL plus
                                // that name becomes the base URL plus "cat.png". replace removes
                                // every "_icon" in the joined string, not only the one in the file
                                // name.
                                resource.setDownloadUrl(url);
                                // The listener captures this resource. If the page is refilled
                                // before the download ends, the callback still reports the
                                // original resource and updates slot 1's views.
                                resource.download(context, new FrameResource.DownloadListener() {
                                    @Override
                                    public void onDownloadSuccess(String savePath) {
                                        if(itemClickListener != null){
                                            itemClickListener.onItemClick(resource);
                                        }
                                        downloadIcon1.setVisibility(View.INVISIBLE);
                                        progressBar1.setVisibility(View.INVISIBLE);
                                    }

                                    @Override
                                    public void onDownloadFailed() {
                                        // On failure the download icon comes back so the user can
                                        // tap again to retry.
                                        downloadIcon1.setVisibility(View.VISIBLE);
                                        progressBar1.setVisibility(View.INVISIBLE);
                                    }
                                });
                            }else{
                                Toast.makeText(FaceOffPagerItemView.this.context,FaceOffPagerItemView.this.getResources().getString(R.string.warning_failed_connectnet), Toast.LENGTH_LONG).show();
                            }

                        }
                    } else{
                        // Resources that are not ONLINE need no download and are passed on at
                        // once.
                        if(itemClickListener != null){
                            itemClickListener.onItemClick(resource);
                        }
                    }

                }
            }
        });

        // Same flow as slot 1, applied to items[1] with downloadIcon2 and progressBar2.
        shareView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if(itemClickListener != null && items.size() >= 2){
                    final FrameResource resource = items.get(1);

                    if(resource.getStatus() == Resource.LocationType.ONLINE){
                        if(resource.isDownloaded(context)){
                            if(itemClickListener != null){
                                itemClickListener.onItemClick(resource);
                            }
                        }else{
                            if(FaceChangeUtils.isNetworkAvailable(FaceOffPagerItemView.this.context)){
                                downloadIcon2.setVisibility(View.INVISIBLE);
                                progressBar2.setVisibility(View.VISIBLE);

                                final String url = (FaceChangeUtils.getBaseUrl() + resource.getIconFileName())
                                        .replace("_icon", "");
                                Log.e("image_url", url);
                                resource.setDownloadUrl(url);

                                resource.download(context, new FrameResource.DownloadListener() {
                                    @Override
                                    public void onDownloadSuccess(String savePath) {
                                        if(itemClickListener != null){
                                            itemClickListener.onItemClick(resource);
                                        }
                                        downloadIcon2.setVisibility(View.INVISIBLE);
                                        progressBar2.setVisibility(View.INVISIBLE);
                                    }

                                    @Override
                                    public void onDownloadFailed() {
                                        downloadIcon2.setVisibility(View.VISIBLE);
                                        progressBar2.setVisibility(View.INVISIBLE);
                                    }
                                });
                            }else{
                                Toast.makeText(FaceOffPagerItemView.this.context,FaceOffPagerItemView.this.getResources().getString(R.string.warning_failed_connectnet), Toast.LENGTH_LONG).show();
                            }

                        }
                    } else{
                        if(itemClickListener != null){
                            itemClickListener.onItemClick(resource);
                        }
                    }

                }
            }
        });

        // Same flow as slot 1, applied to items[2] with downloadIcon3 and progressBar3.
        imageView3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if(itemClickListener != null && items.size() >= 3){
                    final FrameResource resource = items.get(2);

                    if(resource.getStatus() == Resource.LocationType.ONLINE){
                        if(resource.isDownloaded(context)){
                            if(itemClickListener != null){
                                itemClickListener.onItemClick(resource);
                            }
                        }else{
                            if(FaceChangeUtils.isNetworkAvailable(FaceOffPagerItemView.this.context)){
                                downloadIcon3.setVisibility(View.INVISIBLE);
                                progressBar3.setVisibility(View.VISIBLE);

                                final String url = (FaceChangeUtils.getBaseUrl() + resource.getIconFileName())
                                        .replace("_icon", "");
                                Log.e("image_url", url);
                                resource.setDownloadUrl(url);

                                resource.download(context, new FrameResource.DownloadListener() {
                                    @Override
                                    public void onDownloadSuccess(String savePath) {
                                        if(itemClickListener != null){
                                            itemClickListener.onItemClick(resource);
                                        }
                                        downloadIcon3.setVisibility(View.INVISIBLE);
                                        progressBar3.setVisibility(View.INVISIBLE);
                                    }

                                    @Override
                                    public void onDownloadFailed() {
                                        downloadIcon3.setVisibility(View.VISIBLE);
                                        progressBar3.setVisibility(View.INVISIBLE);
                                    }
                                });
                            }else{
                                Toast.makeText(FaceOffPagerItemView.this.context,FaceOffPagerItemView.this.getResources().getString(R.string.warning_failed_connectnet), Toast.LENGTH_LONG).show();
                            }

                        }
                    } else{
                        if(itemClickListener != null){
                            itemClickListener.onItemClick(resource);
                        }
                    }

                }
            }
        });

    }
    /**
     * The adapter sets this for every page view; until then, taps are ignored.
     */
    public void setOnFaceOffResItemClickListener(FaceOffItemClickListener listener){
        this.itemClickListener = listener;

    }
    /**
     * The image views are emptied before the bitmaps are recycled, so none of them draws a
     * recycled bitmap. Slot download icons and progress bars keep their current visibility.
     */
    public void clear(){
        imageView1.setImageBitmap(null);
        shareView.setImageBitmap(null);
        imageView3.setImageBitmap(null);
        for(int i = 0; i < bitmaps.size(); i++){
            Bitmap bmp = bitmaps.get(i);
            if(bmp != null && !bmp.isRecycled()){
                bmp.recycle();
            }
        }
        bitmaps.clear();
        // This clears only this view's own copy of the list, because setItems stores a new list.
        // The adapter's page list stays intact.
        items.clear();

    }
    public void setItems(List<FrameResource> items){
        // Runs first so the bitmaps from the previous items are recycled before new ones are
        // fetched.
        clear();
        this.items = new ArrayList<>();
        // Items past index 2 would be stored and their bitmaps kept, but no slot would show them.
        for(int i = 0; i < items.size(); i++){
            FrameResource resource = items.get(i);
            this.items.add(resource);
            Bitmap bmp = resource.getIconBitmap();
            bitmaps.add(bmp);
            if(i == 0){
                // Uses the same download-icon rule as a single grid cell: only an ONLINE resource
                // not yet downloaded shows the icon.
                if(resource.getStatus() != Resource.LocationType.ONLINE){
                    downloadIcon1.setVisibility(View.INVISIBLE);
                }else if(resource.isDownloaded(context)){
                    downloadIcon1.setVisibility(View.INVISIBLE);
                }else{
                    downloadIcon1.setVisibility(View.VISIBLE);
                }
                imageView1.setImageBitmap(bmp);
            }
            if(i == 1){
                if(resource.getStatus() != Resource.LocationType.ONLINE){
                    downloadIcon2.setVisibility(View.INVISIBLE);
                }else if(resource.isDownloaded(context)){
                    downloadIcon2.setVisibility(View.INVISIBLE);
                }else{
                    downloadIcon2.setVisibility(View.VISIBLE);
                }
                shareView.setImageBitmap(bmp);
            }
            if(i == 2){
                if(resource.getStatus() != Resource.LocationType.ONLINE){
                    downloadIcon3.setVisibility(View.INVISIBLE);
                }else if(resource.isDownloaded(context)){
                    downloadIcon3.setVisibility(View.INVISIBLE);
                }else{
                    downloadIcon3.setVisibility(View.VISIBLE);
                }
                imageView3.setImageBitmap(bmp);
            }

        }

    }
}
