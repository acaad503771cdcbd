/*
 * Wraps ViewPager with two flags that are read on every call: canScroll gates both touch handling
 * and touch interception, and smooth chooses whether each setCurrentItem(int) animates.
 */
package com.branetra.wlt.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * 主页 ViewPager：可关闭手势翻页（setScroll）和切页动画（setSmoothScroll）
 */
class NoScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    private var canScroll = true
    private var smooth = true

    fun setScroll(scroll: Boolean) {
        canScroll = scroll
    }

    fun setSmoothScroll(smoothScroll: Boolean) {
        smooth = smoothScroll
    }

    override fun setCurrentItem(item: Int) = super.setCurrentItem(item, smooth)

    /**
     * Returning false while disabled lets child views and parents keep the touch, so the pager
     * does not take the swipe.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean = canScroll && super.onTouchEvent(ev)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = canScroll && super.onInterceptTouchEvent(ev)
}
