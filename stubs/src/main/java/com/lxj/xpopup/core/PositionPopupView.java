// Stand-in for XPopup 2.x, which no registry serves.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

/**
 * Stand-in for XPopup's PositionPopupView: getImplLayoutId() shown at the top, moved down by the
 * builder's offsetY and centred when isCenterHorizontal is set.
 */
public class PositionPopupView extends BasePopupView {

    public PositionPopupView(Context context) {
        super(context);
    }

    @Override
    void initPopupContent() {
        int horizontal = popupInfo.isCenterHorizontal ? Gravity.CENTER_HORIZONTAL : Gravity.START;
        addImplView(Gravity.TOP | horizontal, popupInfo.offsetY);
    }
}
