/*
 * Backs a list with one row per category, each row a FaceOffPagerView bound to that category's
 * pager adapter. All four pager adapters are made in the constructor and kept in pagers. Row views
 * only borrow them. releaseViews frees the pagers' pages and empties the list, after which the
 * adapter reports no rows.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    private Context context;

    /**
     * Row i shows pagers.get(i): 0 "big", 1 "cat", 2 "dog", 3 "grass".
     */
    private List<FaceOffPagerAdapter> pagers = new ArrayList<FaceOffPagerAdapter>();

    public CategoryAdapter(Context context) {
        this.context = context;
        pagers.add(new FaceOffPagerAdapter(context, "big"));
        pagers.add(new FaceOffPagerAdapter(context, "cat"));
        pagers.add(new FaceOffPagerAdapter(context, "dog"));
        pagers.add(new FaceOffPagerAdapter(context, "grass"));
    }

    /**
     * Copies the listener into each pager present now. Pagers added later would not get it.
     */
    public void setItemListener(FaceOffPagerItemView.FaceOffItemClickListener itemListener) {
        for (int i = 0; i < pagers.size(); i++) {
            FaceOffPagerAdapter pagerAdapter = pagers.get(i);
            pagerAdapter.setItemClickListener(itemListener);
        }
    }

    @Override
    public int getCount() {
        return pagers.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item object; each one is driven by the pager at its position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        FaceOffPagerView pagerView;
        // A recycled row keeps its FaceOffPagerView and only gets a new pager. For example, a view
        // moved from row 0 to row 2 switches from the "big" pager to the "dog" pager.
        if (view == null) {
            pagerView = new FaceOffPagerView(context, null);
            view = pagerView;
        } else {
            pagerView = (FaceOffPagerView) view;
        }

        pagerView.setPagerAdapter(pagers.get(position));
        return view;
    }

    public void releaseViews() {
        for (int i = 0; i < pagers.size(); i++) {
            FaceOffPagerAdapter pagerAdapter = pagers.get(i);
            pagerAdapter.releasePages();
        }

        // After this, getCount returns 0.
        pagers.clear();
    }

}
