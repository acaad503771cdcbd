/*
 * Timeout callback that shows view_time_out with a retry button wired to LoadSir's reload
 * listener. Each time it is attached, it plays on iv_empty_icon the same scale-in animation the
 * empty view uses.
 */
package com.branetra.wlt.widget.loadsir;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.branetra.wlt.R;
import com.kingja.loadsir.callback.Callback;

import java.lang.reflect.Field;
import java.util.Objects;

/**
 * 超时回调，显示“重试”按钮
 */
public class TimeoutCallback extends Callback {

    @Override protected int onCreateView() {
        return R.layout.view_time_out;
    }

    private View animateView;
    @Override
    protected void onViewCreate(Context context, View view) {
        super.onViewCreate(context, view);
        // The listener is read by reflection from the onReloadListener field declared in Callback.
        // If that lookup fails, get returns null and requireNonNull throws when the button is
        // tapped.
        view.findViewById(R.id.timeOut_button)
                .setOnClickListener(v -> Objects.requireNonNull(
                        ((Callback.OnReloadListener)  get(this,"onReloadListener")))
                        .onReload(v));
    }
    @Override
    public void onAttach(Context context, View view) {
        animateView = view.findViewById(R.id.iv_empty_icon);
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
     * Reads a declared field of the object's direct superclass, so it finds Callback's fields only
     * while this class extends Callback directly. Any exception is printed and null is returned.
     */
    public static Object get(Object object,String name) {
          Class<? extends Object> clazz = object.getClass().getSuperclass();
          try {
              Field field= clazz.getDeclaredField(name);
              field.setAccessible(true);
              return field.get(object);
          } catch (Exception e) {
              e.printStackTrace();
          }
          return null;
    }
    /**
     * Returning true consumes taps elsewhere on the view, so only the button triggers a reload.
     */
    @Override protected boolean onReloadEvent(Context context, View view) {
        return true;
    }
}
