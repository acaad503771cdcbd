/*
 * Splits each vertical drag between the WebView and a nested-scrolling parent. onTouchEvent works
 * on a copy of the event, offers the drag to the parent first, lets the WebView scroll what is
 * left, and then offers the unscrolled remainder back to the parent. nestedOffsetY adds up how far
 * the parent has moved this view during one gesture, so later copies are shifted into a steady
 * coordinate frame.
 */
package com.branetra.wlt.ui.web.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 可嵌套滚动的 WebView：竖向拖动先交给外层可嵌套滚动的父布局（如 NestedScrollView、CoordinatorLayout），
 * 剩下的距离自己滚动，自己滚到头后再交回父布局
 */
public class NestedScrollWebView extends WebView {

    private final int[] consumed = new int[2];
    private final int[] offset = new int[2];
    private int lastY;
    private int nestedOffsetY;

    public NestedScrollWebView(Context context) {
        this(context, null);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        MotionEvent event = MotionEvent.obtain(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) nestedOffsetY = 0;
        int y = (int) ev.getY();
        // Shifting the copy by the parent's accumulated offset keeps the WebView from seeing a
        // jump when the view itself has moved; the raw y stays unshifted for lastY.
        event.offsetLocation(0, nestedOffsetY);
        boolean result;
        if (action == MotionEvent.ACTION_DOWN) {
            result = super.onTouchEvent(event);
            lastY = y;
            startNestedScroll(SCROLL_AXIS_VERTICAL);
        } else if (action == MotionEvent.ACTION_MOVE) {
            int dy = lastY - y;
            lastY = y;
            if (dispatchNestedPreScroll(0, dy, consumed, offset)) {
                dy -= consumed[1];
                lastY -= offset[1];
                event.offsetLocation(0, -offset[1]);
                nestedOffsetY += offset[1];
            }
            int oldScrollY = getScrollY();
            result = super.onTouchEvent(event);
            int scrolled = getScrollY() - oldScrollY;
            // scrolled is how far the WebView actually moved, and dy minus scrolled is the unused
            // part, so at the end of the page the parent receives the whole drag.
            if (dispatchNestedScroll(0, scrolled, 0, dy - scrolled, offset)) {
                lastY -= offset[1];
                nestedOffsetY += offset[1];
            }
        } else {
            result = super.onTouchEvent(event);
            stopNestedScroll();
        }
        event.recycle();
        return result;
    }
}
