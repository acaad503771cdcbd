// Stand-in for com.allen.library SuperButton, which no registry serves.
package com.allen.library;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Stand-in for com.allen.library's SuperButton: a button whose shape (fill colour, stroke colour and
 * width, rounded corners) is collected by the setters and applied by setUseShape().
 */
public class SuperButton extends AppCompatButton {
    private final GradientDrawable shape = new GradientDrawable();
    private int strokeColor, strokeWidth;

    /**
     * Ignores XML shape attributes, unlike the library; only the setters apply.
     */
    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        shape.setCornerRadius(4 * getResources().getDisplayMetrics().density);
    }

    public SuperButton setShapeSolidColor(int color) {
        shape.setColor(color);
        return this;
    }

    public SuperButton setShapeStrokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public SuperButton setShapeStrokeWidth(int width) {
        strokeWidth = width;
        return this;
    }

    public void setUseShape() {
        shape.setStroke(strokeWidth, strokeColor);
        setBackground(shape);
    }
}
