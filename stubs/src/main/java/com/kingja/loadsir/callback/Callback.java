// Stand-in for LoadSir, which no registry serves.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for LoadSir's Callback (com.kingja.loadsir): one page state (loading, empty, error...)
 * whose layout LoadService puts over the registered view. A tap on the page calls the reload
 * listener unless onReloadEvent returns true.
 */
public abstract class Callback {
    /** Read by reflection by the app's TimeoutCallback, so the name must stay. */
    private OnReloadListener onReloadListener;
    private View rootView;

    public Callback() {
    }

    protected abstract int onCreateView();

    protected void onViewCreate(Context context, View view) {
    }

    public void onAttach(Context context, View view) {
    }

    public void onDetach() {
    }

    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    /** True keeps the success view visible under this page. */
    public boolean getSuccessVisible() {
        return false;
    }

    /** Inflates the page once, wiring taps to the reload listener. */
    public View obtainRootView(Context context, OnReloadListener listener) {
        if (rootView == null) {
            onReloadListener = listener;
            rootView = View.inflate(context, onCreateView(), null);
            rootView.setOnClickListener(v -> {
                if (!onReloadEvent(context, rootView) && onReloadListener != null) onReloadListener.onReload(v);
            });
            onViewCreate(context, rootView);
        }
        return rootView;
    }

    public interface OnReloadListener {
        void onReload(View v);
    }
}
