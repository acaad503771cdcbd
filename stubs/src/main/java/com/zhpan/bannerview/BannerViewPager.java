// Stand-in for BannerViewPager 3.x (zhpan), which no registry serves.
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

/**
 * Stand-in for BannerViewPager 3.1/3.2 (com.zhpan.bannerview): a ViewPager2 showing the pages of its
 * adapter, with a "n/size" indicator and auto play every 3 s while attached (and, with a
 * lifecycle, while resumed). Page clicks go to the OnPageClickListener.
 */
public class BannerViewPager<T, VH extends BaseViewHolder<T>> extends RelativeLayout {
    private static final long INTERVAL = 3000;
    private final ViewPager2 viewPager;
    private final TextView indicator;
    private BaseBannerAdapter<T, VH> adapter;
    private boolean autoPlay, paused;
    private final Runnable next = this::next;

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(-1, -1));
        indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        LayoutParams params = new LayoutParams(-2, -2);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(indicator, params);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + getData().size());
            }
        });
    }

    public void setAdapter(BaseBannerAdapter<T, VH> adapter) {
        this.adapter = adapter;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** Pauses auto play while the lifecycle is not resumed. */
    public BannerViewPager<T, VH> setLifecycleRegistry(Lifecycle lifecycle) {
        lifecycle.addObserver((LifecycleEventObserver) (owner, event) -> {
            if (event == Lifecycle.Event.ON_PAUSE) paused = true;
            if (event == Lifecycle.Event.ON_RESUME) paused = false;
        });
        return this;
    }

    public void setIndicatorVisibility(int visibility) {
        indicator.setVisibility(visibility);
    }

    /** Only the "n/size" indicator exists here, so the style is not used. */
    public void setIndicatorStyle(int style) {
    }

    public void registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        viewPager.registerOnPageChangeCallback(callback);
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        adapter.pageClickListener = listener;
    }

    public void create() {
        viewPager.setAdapter(adapter);
    }

    public void create(List<T> data) {
        create();
        refreshData(data);
    }

    public void refreshData(List<T> data) {
        adapter.data.clear();
        if (data != null) adapter.data.addAll(data);
        adapter.notifyDataSetChanged();
        indicator.setText(data == null || data.isEmpty() ? "" : (viewPager.getCurrentItem() + 1) + "/" + data.size());
    }

    public List<T> getData() {
        return adapter.data;
    }

    private void next() {
        int count = adapter == null ? 0 : adapter.getItemCount();
        // Past the last page this jumps back to the first, e.g. count 3: page 2 goes to 0; the
        // real banner loops by default and keeps scrolling forward.
        if (!paused && count > 1) viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
        postDelayed(next, INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlay) postDelayed(next, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    public interface OnPageClickListener {
        void onPageClick(int position);
    }
}
