/*
 * Stand-in for the support library's PagerAdapter: the page callbacks a ViewPager makes.
 */
package android.support.v4.view;

import android.os.Parcelable;
import android.view.View;

/**
 * Lacks the library's notifyDataSetChanged and observers, so shown pages are not rebuilt when the
 * data changes.
 */
public abstract class PagerAdapter {
    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public Object instantiateItem(View container, int position) {
        throw new UnsupportedOperationException("instantiateItem not overridden");
    }

    public void destroyItem(View container, int position, Object object) {
        throw new UnsupportedOperationException("destroyItem not overridden");
    }

    public void startUpdate(View container) {
    }

    public void finishUpdate(View container) {
    }

    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    public Parcelable saveState() {
        return null;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
