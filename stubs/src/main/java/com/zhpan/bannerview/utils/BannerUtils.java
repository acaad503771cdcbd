// Stand-in for BannerViewPager 3.x (zhpan), which no registry serves.
package com.zhpan.bannerview.utils;

import android.content.res.Resources;

/** Stand-in for BannerViewPager's BannerUtils. */
public final class BannerUtils {
    private BannerUtils() {
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
