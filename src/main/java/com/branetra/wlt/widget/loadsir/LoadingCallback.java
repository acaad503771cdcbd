/*
 * Loading-state callback that shows view_loading and, after the base class attaches, tints its
 * indeterminate progress bar with the primary color.
 */
package com.branetra.wlt.widget.loadsir;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.app.base.widget.LoadingCallBackImpl;
import com.branetra.wlt.R;

public class LoadingCallback extends LoadingCallBackImpl {
    private ProgressBar progressBar;

    @Override
    protected int onCreateView() {
        return R.layout.view_loading;
    }

    @Override
    public void onAttach(Context context, View view) {
        super.onAttach(context, view);
        progressBar = view.findViewById(R.id.progress);
        ColorStateList stateList = ColorStateList.valueOf(ContextCompat.getColor(context,R.color.primary));
        progressBar.setIndeterminateTintList(stateList);
    }

    /**
     * Only delegates, leaving the base class's choice unchanged.
     */
    @Override
    public boolean getSuccessVisible() {
        return super.getSuccessVisible();
    }

    /**
     * Returning true consumes taps on the loading view, so no reload is started from it.
     */
    @Override
    protected boolean onReloadEvent(Context context, View view) {


        return true;
    }



}
