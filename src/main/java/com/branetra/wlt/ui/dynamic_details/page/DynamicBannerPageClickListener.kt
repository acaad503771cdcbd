/*
 * Opens a PhotoBrowse viewer on the activity banner's image list when a banner page is tapped,
 * starting at the tapped page's position.
 */
package com.branetra.wlt.ui.dynamic_details.page

import com.branetra.wlt.widget.PhotoBrowse
import com.zhpan.bannerview.BannerViewPager

internal class DynamicBannerPageClickListener(private val bannerView: BannerViewPager<*, *>, private val observer: DynamicDetailsObserver
) : BannerViewPager.OnPageClickListener {

    override fun onPageClick(position: Int) {
        PhotoBrowse.getInstance(bannerView.context, observer.activity.banner.data, position)
            .show()
    }
}
