// Stand-in for Android-PickerView 4.x, which no registry serves.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Stand-in for Android-PickerView's OnOptionsSelectListener: the chosen index in each column. */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
