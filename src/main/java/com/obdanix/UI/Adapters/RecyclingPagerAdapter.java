/*
 * Builds ViewPager pages through getView and pools the views of destroyed pages by view type, so
 * that instantiateItem can pass one back as convertView. destroyItem fills the pool and
 * instantiateItem drains it, last in first out. The object the pager tracks for a page is the view
 * itself, which is why isViewFromObject compares by identity.
 */
package com.obdanix.UI.Adapters;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A PagerAdapter that builds each page with getView and keeps the views of removed pages, by
 * their view type, to hand back to getView for reuse.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final SparseArray<ArrayList<View>> recycledViews = new SparseArray<>();

    public abstract View getView(int position, View convertView, ViewGroup container);

    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ArrayList<View> views = recycledViews.get(getItemViewType(position));
        // Takes the most recently pooled view of this type. With no list yet for the type, or an
        // empty one, getView gets null and must inflate a new view.
        View convertView = views == null || views.isEmpty() ? null : views.remove(views.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        int viewType = getItemViewType(position);
        // The list for a view type is created on the first destroy of that type.
        if (recycledViews.get(viewType) == null) {
            recycledViews.put(viewType, new ArrayList<View>());
        }
        recycledViews.get(viewType).add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
