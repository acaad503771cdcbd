/*
 * LoadSir callback for the empty state: it shows view_empty and, each time it is attached, scales
 * linear_empty from 80% to full size over 600 ms with a decelerating curve. Detaching clears that
 * view's animation.
 */
package com.branetra.wlt.widget.loadsir;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.branetra.wlt.R;
import com.kingja.loadsir.callback.Callback;

public class EmptyCallback extends Callback {
    private ImageView image;
    private TextView text;
    private View animateView;
    @Override
    protected int onCreateView() {
        return R.layout.view_empty;
    }

    @Override
    public void onAttach(Context context, View view) {
        animateView = view.findViewById(R.id.linear_empty);
        image = view.findViewById(R.id.iv_empty_icon);
        text = view.findViewById(R.id.tv_empty_desc);
        // scaleX and scaleY run together so the block grows evenly in both directions.
        AnimatorSet animator = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(animateView, "scaleX",0.8F,1.0F);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(animateView, "scaleY",0.8F,1.0F);
        animator.setDuration(600);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.play(animatorX).with(animatorY);
        animator.start();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (animateView!=null)animateView.clearAnimation();
    }


    /**
     * Returning true consumes a tap on the empty view, so LoadSir does not pass it on to the
     * reload listener.
     */
    @Override
    protected boolean onReloadEvent(Context context, View view) {

        return true;
    }
}
