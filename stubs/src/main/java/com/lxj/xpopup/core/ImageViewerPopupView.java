// Stand-in for XPopup 2.x, which no registry serves.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.util.List;

/**
 * Stand-in for XPopup's ImageViewerPopupView: pages through the images, each loaded by the given
 * XPopupImageLoader, starting at the given position; a tap closes it. There is no save button and
 * no zoom animation from the source view.
 */
public class ImageViewerPopupView extends BasePopupView {
    private List<Object> urls;
    private int position;
    private OnSrcViewUpdateListener srcViewUpdateListener;
    private XPopupImageLoader imageLoader;

    public ImageViewerPopupView(Context context) {
        super(context);
    }

    /** Called by XPopup.Builder.asImageViewer. */
    public void setImages(List<Object> urls, int position, OnSrcViewUpdateListener listener, XPopupImageLoader loader) {
        this.urls = urls;
        this.position = position;
        this.srcViewUpdateListener = listener;
        this.imageLoader = loader;
    }

    public ImageViewerPopupView isShowSaveButton(boolean show) {
        return this;
    }

    /** The source view only matters for the zoom animation, which this stand-in has not. */
    public void updateSrcView(ImageView srcView) {
    }

    @Override
    void initPopupContent() {
        ViewPager pager = new ViewPager(getContext());
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls == null ? 0 : urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int i) {
                ImageView image = new ImageView(container.getContext());
                image.setOnClickListener(v -> dismiss());
                imageLoader.loadImage(i, urls.get(i), image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int i, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(position);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                if (srcViewUpdateListener != null) srcViewUpdateListener.onSrcViewUpdate(ImageViewerPopupView.this, i);
            }
        });
        pager.setLayoutParams(new LayoutParams(-1, -1));
        addContent(pager, Gravity.CENTER, 0);
    }
}
