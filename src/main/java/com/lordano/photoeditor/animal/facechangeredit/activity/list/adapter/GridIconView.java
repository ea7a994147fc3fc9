/*
 * A grid cell for one eye resource: an image, a download badge, a lock badge and a progress bar,
 * inflated from view_grid_icon_item. setDataItem sets the image and chooses badge visibility from
 * the resource's location, download and lock state. showLoading, hideLoading and showDownloadIcon
 * switch between progress and badge while a download runs. reset clears the image and recycles the
 * bitmap this view holds.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.list.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lordano.photoeditor.animal.facechangeredit.R;
import com.lordano.photoeditor.animal.facechangeredit.resource.item.EyesResource;

import org.aurona.lib.resource.Resource;
import org.aurona.lib.preference.PreferenceUtil;

public class GridIconView extends FrameLayout {

    private ImageView imageView;

    private ImageView downloadIcon;

    private ImageView lockIcon;

    private ProgressBar progressBar;

    /**
     * Holds the bitmap from the last setDataItem. reset recycles it, so the view treats the icon
     * as its own.
     */
    private Bitmap bitmap;

    Context context;

    public GridIconView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_grid_icon_item, this);
        imageView = findViewById(R.id.imgView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        downloadIcon = findViewById(R.id.imgDownload);
        lockIcon = findViewById(R.id.imgLock);
        progressBar = findViewById(R.id.progressBar);
    }

    public void reset() {
        // The image is detached before recycling, so the ImageView never draws a recycled bitmap.
        imageView.setImageBitmap(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        bitmap = null;
    }

    /**
     * For a non-ONLINE resource no download badge shows. For an ONLINE one the badge shows only
     * until it is downloaded. Progress is always hidden here.
     */
    public void setDataItem(EyesResource frameResource) {


        bitmap = frameResource.getIconBitmap();
        imageView.setImageBitmap(bitmap);
        if (frameResource.getStatus() != Resource.LocationType.ONLINE) {
            downloadIcon.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            if (frameResource.isDownloaded(context)) {
                downloadIcon.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                downloadIcon.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        // The lock badge shows only for a locked resource that has no stored "lock" value under
        // its name.
        if (!frameResource.isLocked()) {
            lockIcon.setVisibility(View.INVISIBLE);
        } else {
            if (PreferenceUtil.getValue(context, frameResource.getName(), "lock") == null) {
                lockIcon.setVisibility(View.VISIBLE);
            } else {
                lockIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void showLoading() {
        downloadIcon.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * After a successful download both the progress bar and the download badge are hidden.
     */
    public void hideLoading() {
        progressBar.setVisibility(View.INVISIBLE);
        downloadIcon.setVisibility(View.INVISIBLE);
    }

    public void showDownloadIcon() {
        downloadIcon.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cell size comes from the layout params EyesGridAdapter sets on it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


    }
}
