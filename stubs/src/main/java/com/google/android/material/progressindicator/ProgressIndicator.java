// Stand-in for material's ProgressIndicator, a class no served material version holds.
package com.google.android.material.progressindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for material's ProgressIndicator (only in 1.3.0 alphas, not served): a horizontal
 * ProgressBar.
 */
public class ProgressIndicator extends ProgressBar {

    public ProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
