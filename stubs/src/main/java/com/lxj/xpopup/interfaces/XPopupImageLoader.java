// Stand-in for XPopup 2.x, which no registry serves.
package com.lxj.xpopup.interfaces;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

/** Stand-in for XPopup's XPopupImageLoader: loads the images of the image viewer. */
public interface XPopupImageLoader {
    void loadImage(int position, Object uri, ImageView imageView);

    File getImageFile(Context context, Object uri);
}
