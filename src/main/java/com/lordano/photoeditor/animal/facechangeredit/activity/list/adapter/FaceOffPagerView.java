/*
 * Frame that holds a ViewPager and a circle page indicator, both inflated from one layout in the
 * constructor. setPagerAdapter connects a FaceOffPagerAdapter to the pager and the indicator.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.list.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lordano.photoeditor.animal.facechangeredit.R;

import org.aurona.viewpagerindicator.CirclePageIndicator;

public class FaceOffPagerView extends FrameLayout {
    FaceOffPagerAdapter adapter;
    ViewPager pager;
    CirclePageIndicator indicator;

    public FaceOffPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    private void initView(Context context){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflater != null;
        inflater.inflate(R.layout.faceoff_view_viewpage, this, true);
        pager = findViewById(R.id.pager);
        indicator = findViewById(R.id.indicator);
    }
    /**
     * The indicator is bound after the pager has its adapter, and then refreshed, so the dot count
     * matches the adapter's page count.
     */
    public void setPagerAdapter(FaceOffPagerAdapter adapter){
        this.adapter = adapter;
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        indicator.notifyDataSetChanged();
    }
}
