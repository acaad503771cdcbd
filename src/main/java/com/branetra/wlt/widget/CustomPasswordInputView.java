/*
 * Draws a row of boxes over an EditText whose own background and cursor are hidden, one box per
 * allowed character. The constructor sets the box count from a length filter and forces the number
 * input class. onTextChanged redraws and fires the completion listener, and onDraw reads the
 * current text to outline every box and fill the used ones.
 */
package com.branetra.wlt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 验证码/密码输入框：每一位画一个格子，输满后回调 OnPasswordCompleteListener。
 * 位数取 android:maxLength（默认 6）；inputType 为 numberPassword 时格子里画圆点，否则画数字。
 */
public class CustomPasswordInputView extends AppCompatEditText {

    public interface OnPasswordCompleteListener {
        void onComplete(String password);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPasswordCompleteListener listener;
    private int length = 6;

    public CustomPasswordInputView(Context context) {
        this(context, null);
    }

    public CustomPasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // If the XML sets several LengthFilters, the last one wins; setFilters then drops every
        // other filter and leaves only a length cap equal to the box count.
        for (InputFilter filter : getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) length = ((InputFilter.LengthFilter) filter).getMax();
        }
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        // When the class is already number, nothing changes and a numberPassword variation from
        // XML survives; any other class is replaced by plain number, which also clears its
        // variation.
        if ((getInputType() & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_NUMBER) {
            setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        setCursorVisible(false);
        setBackground(null);
    }

    public void setOnCompleteListener(OnPasswordCompleteListener listener) {
        this.listener = listener;
    }

    public String getPasswordString() {
        return getText() == null ? "" : getText().toString();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        invalidate();
        // Fires when an insertion fills the last box, e.g. typing the sixth digit when length is
        // 6.
        if (listener != null && lengthAfter > 0 && text.length() == length) {
            listener.onComplete(text.toString());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float cell = (float) getWidth() / length;
        float gap = 4 * density;
        String value = getPasswordString();
        boolean mask = (getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        paint.setTextSize(getTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < length; i++) {
            float left = i * cell + gap, right = (i + 1) * cell - gap, centerX = (left + right) / 2, centerY = getHeight() / 2f;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            // While focused, the box where the next digit goes is outlined in the text colour;
            // with 2 digits typed, that is box index 2.
            paint.setColor(i == value.length() && isFocused() ? getCurrentTextColor() : Color.LTGRAY);
            canvas.drawRoundRect(left, gap, right, getHeight() - gap, gap, gap, paint);
            if (i >= value.length()) continue;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getCurrentTextColor());
            if (mask) {
                canvas.drawCircle(centerX, centerY, 5 * density, paint);
            } else {
                // Subtracting half of ascent plus descent centres the glyph vertically on centerY
                // instead of putting its baseline there.
                canvas.drawText(value.substring(i, i + 1), centerX, centerY - (paint.ascent() + paint.descent()) / 2, paint);
            }
        }
    }
}
