// Stand-in for Android-PickerView 4.x, which no registry serves.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * Stand-in for Android-PickerView's OptionsPickerView: a dialog with one to three linked
 * NumberPicker columns (the second lists options2[first], the third options3[first][second]).
 * Submit reports the chosen indexes to the listener; items show as their toString().
 */
public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String cancelText, submitText;
    private final int textColor, textSizeSp;
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String cancelText, String submitText,
                             int textColor, int textSizeSp) {
        this.context = context;
        this.listener = listener;
        this.cancelText = cancelText;
        this.submitText = submitText;
        this.textColor = textColor;
        this.textSizeSp = textSizeSp;
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
    }

    /**
     * Each call builds a new dialog and new NumberPickers, so every column starts at index 0 every
     * time; the library's picker keeps its wheels between shows.
     */
    public void show() {
        int columns = options3 != null ? 3 : options2 != null ? 2 : 1;
        NumberPicker[] pickers = new NumberPicker[3];
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < columns; i++) {
            pickers[i] = new NumberPicker(context);
            if (textColor != 0) pickers[i].setTextColor(textColor);
            if (textSizeSp > 0) pickers[i].setTextSize(textSizeSp * context.getResources().getDisplayMetrics().scaledDensity);
            row.addView(pickers[i], new LinearLayout.LayoutParams(0, -2, 1));
        }
        fill(pickers[0], options1);
        Runnable fillThird = () -> {
            if (columns == 3) fill(pickers[2], at(at(options3, pickers[0].getValue()), pickers[1].getValue()));
        };
        Runnable fillSecond = () -> {
            if (columns >= 2) fill(pickers[1], at(options2, pickers[0].getValue()));
            fillThird.run();
        };
        fillSecond.run();
        pickers[0].setOnValueChangedListener((p, old, value) -> fillSecond.run());
        if (columns >= 2) pickers[1].setOnValueChangedListener((p, old, value) -> fillThird.run());
        AlertDialog dialog = new AlertDialog.Builder(context).setView(row)
                .setNegativeButton(cancelText, null).setPositiveButton(submitText, null).create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onOptionsSelect(pickers[0].getValue(), columns >= 2 ? pickers[1].getValue() : 0,
                    columns == 3 ? pickers[2].getValue() : 0, v);
        });
    }

    private static <E> E at(List<E> list, int index) {
        return list == null || index >= list.size() ? null : list.get(index);
    }

    private static void fill(NumberPicker picker, List<?> items) {
        int count = items == null ? 0 : items.size();
        String[] labels = new String[Math.max(count, 1)];
        labels[0] = "";
        for (int i = 0; i < count; i++) labels[i] = String.valueOf(items.get(i));
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setValue(0);
    }
}
