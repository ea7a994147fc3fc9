/*
 * Splits the materials loaded from one resource path into ViewPager pages of three items each. All
 * page views and their item lists are built once in the constructor and share indices, so page i
 * always uses pageViews[i] with pageItems[i]. Pages are filled when the pager instantiates them
 * and emptied when it destroys them. releasePages frees every page when the owner is finished with
 * the adapter.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.list.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lordano.photoeditor.animal.facechangeredit.material.manager.MaterialLoader;

import org.aurona.lib.resource.FrameResource;

import java.util.ArrayList;
import java.util.List;

public class FaceOffPagerAdapter extends PagerAdapter{
    MaterialLoader loader;
    Context context;
    FaceOffPagerItemView.FaceOffItemClickListener itemClickListener;
    List<List<FrameResource>> pageItems = new ArrayList<>();
    List<FaceOffPagerItemView> pageViews = new ArrayList<>();

    int pageCount = 0;

    public FaceOffPagerAdapter(Context context, String resPath){
        this.context = context;
        loader = new MaterialLoader(context);
        // Loading must finish before getCount is read, because the page layout below is computed
        // from that count.
        loader.load(resPath);

        int count = loader.getCount();

        // three items per page, rounded up
        pageCount = count / 3 + 1;
        if(count % 3 == 0){
            pageCount--;
        }

        for(int i = 0; i < pageCount; i++){
            FaceOffPagerItemView pageView = new FaceOffPagerItemView(context, null);
            List<FrameResource> iterms = new ArrayList<>();
            // The last page may get only one or two items; index 6 of 7 lands alone on page 2.
            for(int j = 0; j < 3; j++){
                int index = i * 3 + j;
                if(index < count){
                    iterms.add(loader.getResource(index));
                }
            }
            pageItems.add(iterms);
            pageViews.add(pageView);
        }

    }

    /**
     * Pushes the listener to every page view built in the constructor; no page views are created
     * later, so a single call covers all pages.
     */
    void setItemClickListener(FaceOffPagerItemView.FaceOffItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
        for(int i = 0; i < pageViews.size(); i++){
            pageViews.get(i).setOnFaceOffResItemClickListener(itemClickListener);
        }
    }
    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        FaceOffPagerItemView pagerItemView = pageViews.get(position);
        // Clearing recycles the page's icon bitmaps before the view leaves the pager.
        // instantiateItem reloads them through setItems if the page is shown again.
        pagerItemView.clear();
        ((ViewPager) container).removeView(pagerItemView);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager treat every page as changed when notified, so it
        // destroys and re-instantiates them instead of keeping stale views.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        FaceOffPagerItemView pagerItemView = pageViews.get(position);
        pagerItemView.setItems(pageItems.get(position));
        // A view can have only one parent, so a reused page view is detached from any previous
        // container before it is added again.
        if(pagerItemView.getParent() != null){

            ((ViewGroup)pagerItemView.getParent()).removeView(pagerItemView);
        }
        ((ViewPager)container).addView(pagerItemView);
        return pagerItemView;
    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }
    /**
     * Clears every page's bitmaps and then empties pageViews. This must come last, because
     * pageViews no longer holds the views afterwards.
     */
    public void releasePages(){
        for(int i = 0; i < pageViews.size(); i++){
            pageViews.get(i).clear();
        }
        pageViews.clear();
    }
}
