// Stand-in for XPopup 2.x, which no registry serves.
package com.lxj.xpopup.core;

import com.lxj.xpopup.interfaces.XPopupCallback;

/** Stand-in for XPopup's PopupInfo: the options set through XPopup.Builder. */
public class PopupInfo {
    public boolean dismissOnTouchOutside = true;
    public boolean dismissOnBackPressed = true;
    public boolean hasShadowBg = true;
    public boolean isCenterHorizontal;
    public int offsetY;
    public XPopupCallback xPopupCallback;
}
