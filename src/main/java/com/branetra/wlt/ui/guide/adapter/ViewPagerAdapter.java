/*
 * Pager adapter that shows a fixed list of already built views, one per page. The caller owns the
 * view list, and each page's object is the view itself. instantiateItem adds the view at a
 * position to the container, and destroyItem removes it.
 */
package com.branetra.wlt.ui.guide.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> views;

    public ViewPagerAdapter(List<View> views){
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page object returned by instantiateItem is the view itself, so identity comparison
        // is enough.
        return view==object;
    }

    @Override
    public void destroyItem( ViewGroup container, int position, @NonNull Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    public View getItem(int position) {
        return views.get(position);
    }

    //ViewPager数据更新时报错的问题-即adapter.notifyDataSetChanged()方法失效的解决
    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every page as moved, so
        // notifyDataSetChanged rebuilds all pages from the current list.
        return POSITION_NONE;
    }
}
