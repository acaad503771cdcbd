// Stand-in for XPopup 2.x, which no registry serves.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;

import com.lxj.xpopup.interfaces.XPopupCallback;

/**
 * Stand-in for XPopup's BasePopupView (com.lxj.xpopup.core): a full-window overlay added to the
 * activity's content FrameLayout on show() and removed on dismiss(). onCreate runs once, before the
 * first show. Back presses reach it through the activity's OnBackPressedDispatcher. No animations.
 */
public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private View implView;
    private boolean created, showing;
    private Runnable afterDismiss;
    private OnBackPressedCallback backCallback;

    public BasePopupView(Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** A width or height of 0 keeps the one of the layout. */
    protected int getPopupWidth() {
        return 0;
    }

    protected int getPopupHeight() {
        return 0;
    }

    /** 0 means no limit. */
    protected int getMaxHeight() {
        return 0;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    /** Builds the popup's content before onCreate; each kind of popup places it its own way. */
    abstract void initPopupContent();

    /** Inflates getImplLayoutId() into this popup at the given gravity. */
    View addImplView(int gravity, int topMargin) {
        return addContent(LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false), gravity, topMargin);
    }

    View addContent(View view, int gravity, int topMargin) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        if (params == null) params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (getPopupWidth() > 0) params.width = getPopupWidth();
        if (getPopupHeight() > 0) params.height = getPopupHeight();
        params.gravity = gravity;
        params.topMargin = topMargin;
        view.setClickable(true);
        addView(view, params);
        implView = view;
        return view;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        int max = getMaxHeight();
        if (implView != null && max > 0 && implView.getMeasuredHeight() > max) {
            implView.measure(MeasureSpec.makeMeasureSpec(implView.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY));
        }
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return (Activity) context;
    }

    public BasePopupView show() {
        if (showing) return this;
        XPopupCallback callback = popupInfo.xPopupCallback;
        if (!created) {
            created = true;
            initPopupContent();
            onCreate();
            if (callback != null) callback.onCreated(this);
        }
        setBackgroundColor(popupInfo.hasShadowBg ? 0x7F000000 : Color.TRANSPARENT);
        setOnClickListener(v -> {
            if (popupInfo.dismissOnTouchOutside) dismiss();
        });
        if (callback != null) callback.beforeShow(this);
        Activity activity = activityOf(getContext());
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this, new LayoutParams(-1, -1));
        showing = true;
        // Back presses are caught only when the activity is a ComponentActivity. Under a plain
        // Activity, back goes to the activity and the popup stays open. XPopup instead listens for
        // the back key on the popup view itself, whatever the activity class.
        if (activity instanceof ComponentActivity) {
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    XPopupCallback cb = popupInfo.xPopupCallback;
                    if (popupInfo.dismissOnBackPressed && (cb == null || !cb.onBackPressed(BasePopupView.this))) dismiss();
                }
            };
            ((ComponentActivity) activity).getOnBackPressedDispatcher().addCallback(backCallback);
        }
        onShow();
        if (callback != null) callback.onShow(this);
        return this;
    }

    public void dismiss() {
        if (!showing) return;
        showing = false;
        XPopupCallback callback = popupInfo.xPopupCallback;
        if (callback != null) callback.beforeDismiss(this);
        if (backCallback != null) backCallback.remove();
        backCallback = null;
        ((ViewGroup) getParent()).removeView(this);
        onDismiss();
        if (callback != null) callback.onDismiss(this);
        Runnable after = afterDismiss;
        afterDismiss = null;
        if (after != null) after.run();
    }

    public void delayDismiss(long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, delay);
    }

    /** Dismisses, then runs the task. */
    public void dismissWith(Runnable task) {
        afterDismiss = task;
        dismiss();
    }

    public boolean isShow() {
        return showing;
    }
}
