// Stand-in for LabelsView, which no registry serves.
package com.donkingliang.labels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Stand-in for LabelsView (com.donkingliang.labels): one TextView per label, laid out left to right
 * and wrapped onto new lines; a tap reports the label, its data and its position.
 */
public class LabelsView extends ViewGroup {
    private final int gap = (int) (8 * getResources().getDisplayMetrics().density);
    private OnLabelClickListener onLabelClickListener;

    /**
     * The attrs go only to ViewGroup, so every label gets plain TextView styling with an 8 dp gap.
     * The library reads its own XML attributes for label colour, background and margins.
     */
    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabels(List<String> labels) {
        setLabels(labels, (label, position, data) -> data);
    }

    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        removeAllViews();
        if (labels == null) return;
        for (int i = 0; i < labels.size(); i++) {
            T data = labels.get(i);
            int position = i;
            TextView label = new TextView(getContext());
            label.setPadding(gap * 2, gap / 2, gap * 2, gap / 2);
            label.setText(provider.getLabelText(label, position, data));
            label.setOnClickListener(v -> {
                if (onLabelClickListener != null) onLabelClickListener.onLabelClick(label, data, position);
            });
            addView(label);
        }
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        onLabelClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int maxWidth = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthSpec, heightSpec);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + gap;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            width = Math.max(width, x - gap);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthSpec),
                resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + gap;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                    getPaddingLeft() + x + child.getMeasuredWidth(), getPaddingTop() + y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }

    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }
}
