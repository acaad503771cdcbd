// Stand-in for XPopup 2.x, which no registry serves.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

/** Stand-in for XPopup's CenterPopupView: getImplLayoutId() shown in the middle, as contentView. */
public class CenterPopupView extends BasePopupView {
    protected View contentView;

    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    void initPopupContent() {
        contentView = addImplView(Gravity.CENTER, 0);
    }
}
