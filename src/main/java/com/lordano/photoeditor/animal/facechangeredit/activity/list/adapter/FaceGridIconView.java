/*
 * Square grid cell that shows one material item's icon plus two overlays: a download-status area
 * (a download icon or a progress bar) and a lock icon. setDataItem reads the item's location type,
 * download state and lock flag to pick which overlays are visible. The caller then drives download
 * feedback with showProgress, showDownloadIcon and hideStatus. clearImage releases the shown icon
 * bitmap when the cell is no longer needed.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.list.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lordano.photoeditor.animal.facechangeredit.R;
import com.lordano.photoeditor.animal.facechangeredit.material.res.MaterialContentGroupItem;

import org.aurona.lib.preference.PreferenceUtil;
import org.aurona.lib.resource.Resource;

public class FaceGridIconView extends FrameLayout {
    private ImageView imageView;
    private ImageView downloadIcon;
    private ImageView lockIcon;
    private ProgressBar progressBar;

    /**
     * Keeps the bitmap last passed to the image view so clearImage can recycle it; setDataItem
     * overwrites it without recycling the previous one.
     */
    private Bitmap bitmap;
    Context context;
    public FaceGridIconView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews(){

        // Passing this as the root attaches the inflated children directly to this frame, so the
        // findViewById calls below search this view's own tree.
        View.inflate(getContext(), R.layout.view_face_grid_icon_item, this);
        imageView = findViewById(R.id.imgView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        downloadIcon = findViewById(R.id.imgDownload);
        lockIcon = findViewById(R.id.imgLock);
        progressBar = findViewById(R.id.progressBar);

    }

    /**
     * The image view is emptied before the bitmap is recycled, so it never tries to draw a
     * recycled bitmap. Because of the null and isRecycled checks, a second call does nothing.
     */
    public void clearImage(){
        imageView.setImageBitmap(null);
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
        bitmap = null;
    }

    public void setDataItem(MaterialContentGroupItem materialContentGroupItem){
        bitmap = materialContentGroupItem.getIconBitmap();
        imageView.setImageBitmap(bitmap);

        // Status rule: an item that is not ONLINE, or an ONLINE item already downloaded, shows no
        // status; only an ONLINE item not yet downloaded shows the download icon. The progress bar
        // is always hidden here and only showProgress turns it on.
        if(materialContentGroupItem.getStatus() != Resource.LocationType.ONLINE){
            downloadIcon.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        } else if(materialContentGroupItem.isDownloaded(context)){
            downloadIcon.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            downloadIcon.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
        if(!materialContentGroupItem.isLocked()){
            lockIcon.setVisibility(View.INVISIBLE);
        } else{
            // no stored "lock" value means the item has not been unlocked yet
            if(PreferenceUtil.getValue(context, materialContentGroupItem.getName(), "lock") == null){

                lockIcon.setVisibility(View.VISIBLE);
            } else{
                lockIcon.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * These three methods always set both status views together, so at most one of the download
     * icon and the progress bar is visible.
     */
    public void showProgress(){
        downloadIcon.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }
    public void hideStatus(){
        progressBar.setVisibility(View.INVISIBLE);
        downloadIcon.setVisibility(View.INVISIBLE);
    }
    public void showDownloadIcon(){
        downloadIcon.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       // getDefaultSize returns the spec's size for AT_MOST and EXACTLY specs and 0 for
       // UNSPECIFIED. A 240px width spec therefore becomes EXACTLY 240 for both axes, and the
       // children are measured as 240x240 whatever height the parent offered.
       setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

       int childWidthSize = getMeasuredWidth();
       int childHeightSize = getMeasuredHeight();

       // keep the view square: height follows width
       widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
       heightMeasureSpec = widthMeasureSpec;

       super.onMeasure(widthMeasureSpec, heightMeasureSpec);


    }
}
