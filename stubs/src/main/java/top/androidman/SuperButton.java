// Stand-in for top.androidman SuperButton, which no registry serves.
package top.androidman;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for top.androidman's SuperButton: a TextView on a rounded background with a fill colour
 * and a border (colour and width, 1 dp at first).
 */
public class SuperButton extends TextView {
    private final GradientDrawable shape = new GradientDrawable();
    private int normalColor = Color.TRANSPARENT, borderColor = Color.TRANSPARENT;
    private int borderWidth = (int) getResources().getDisplayMetrics().density;

    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        shape.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        if (getBackground() == null) setBackground(shape);
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int color) {
        normalColor = color;
        shape.setColor(color);
        setBackground(shape);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int color) {
        borderColor = color;
        shape.setStroke(borderWidth, color);
        setBackground(shape);
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        shape.setStroke(width, borderColor);
        setBackground(shape);
    }
}
