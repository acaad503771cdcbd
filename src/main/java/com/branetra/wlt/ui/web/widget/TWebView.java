/*
 * Sets up a WebView once in its constructor and routes its WebViewClient callbacks to one optional
 * LoadListener field, which setLoadListener can swap at any time. Page start and page finish are
 * forwarded after the WebView's own handling; with no listener set, only the default work is done.
 */
package com.branetra.wlt.ui.web.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 应用内网页：开启 JS 和 DOM 存储；页面开始、结束和链接跳转交给 LoadListener，
 * 设置了 LoadListener 时链接跳转由它处理（WebView 不再自己打开）
 */
public class TWebView extends WebView {

    public interface LoadListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void shouldOverrideUrlLoading(WebView view, String url);
    }

    private LoadListener loadListener;

    public TWebView(Context context) {
        this(context, null);
    }

    public TWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport together with overview mode lays the page out at its own viewport width
        // and zooms it out to fit the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (loadListener != null) loadListener.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadListener != null) loadListener.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the link itself. With a listener set, true
                // is returned after the call, so the listener alone decides whether and how the
                // URL opens, for example by calling loadUrl.
                if (loadListener == null) return false;
                loadListener.shouldOverrideUrlLoading(view, url);
                return true;
            }
        });
    }

    public LoadListener getLoadListener() {
        return loadListener;
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }
}
