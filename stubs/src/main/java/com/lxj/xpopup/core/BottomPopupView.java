// Stand-in for XPopup 2.x, which no registry serves.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

/** Stand-in for XPopup's BottomPopupView: getImplLayoutId() shown at the bottom. */
public class BottomPopupView extends BasePopupView {

    public BottomPopupView(Context context) {
        super(context);
    }

    @Override
    void initPopupContent() {
        addImplView(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0);
    }
}
