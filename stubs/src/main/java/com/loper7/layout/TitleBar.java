// Stand-in for loper7 TitleBar, which no registry serves.
package com.loper7.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Stand-in for loper7's TitleBar (com.loper7.layout): a back button on the left, a centred title and
 * a menu (text and/or icon) on the right, with an optional bottom border. Without a back listener
 * the back button finishes the activity. Layouts may set app:titleText, app:menuText and app:menuImage.
 */
public class TitleBar extends FrameLayout {
    private final ImageView backView;
    private final TextView titleView;
    private final TextView menuView;
    private final Paint borderPaint = new Paint();
    private boolean showBorder = true;
    private OnBackListener onBackListener;
    private OnMenuListener onMenuListener;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int dp = (int) getResources().getDisplayMetrics().density;
        setMinimumHeight(48 * dp);
        setWillNotDraw(false);
        borderPaint.setColor(0xFFE5E5E5);
        backView = new ImageView(context);
        backView.setImageResource(android.R.drawable.ic_media_previous);
        backView.setPadding(12 * dp, 0, 12 * dp, 0);
        backView.setOnClickListener(v -> {
            if (onBackListener != null) onBackListener.onBackClick();
            else if (getContext() instanceof Activity) ((Activity) getContext()).finish();
        });
        addView(backView, new LayoutParams(-2, -1, Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView, new LayoutParams(-2, -2, Gravity.CENTER));
        menuView = new TextView(context);
        menuView.setGravity(Gravity.CENTER);
        menuView.setPadding(12 * dp, 0, 12 * dp, 0);
        menuView.setOnClickListener(v -> {
            if (onMenuListener != null) onMenuListener.onMenuClick();
        });
        addView(menuView, new LayoutParams(-2, -1, Gravity.END | Gravity.CENTER_VERTICAL));
        String ns = "http://schemas.android.com/apk/res-auto";
        setTitleText(attrs.getAttributeValue(ns, "titleText"));
        setMenuText(attrs.getAttributeValue(ns, "menuText"));
        setMenuImageResource(attrs.getAttributeResourceValue(ns, "menuImage", 0));
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public String getTitleText() {
        return titleView.getText().toString();
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getMenuView() {
        return menuView;
    }

    public void setMenuText(String text) {
        menuView.setText(text);
    }

    public void setMenuImageResource(int resId) {
        menuView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setBackImageResource(int resId) {
        backView.setImageResource(resId);
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    public boolean getShowBorder() {
        return showBorder;
    }

    public void setOnBackListener(OnBackListener listener) {
        onBackListener = listener;
    }

    public void setOnMenuListener(OnMenuListener listener) {
        onMenuListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showBorder) canvas.drawRect(0, getHeight() - 1, getWidth(), getHeight(), borderPaint);
    }

    public interface OnBackListener {
        void onBackClick();
    }

    public interface OnMenuListener {
        void onMenuClick();
    }
}
