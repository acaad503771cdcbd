/*
 * Listens to the page's nested scroll view and, whenever the scroll returns to the top, animates
 * the visible video area to the screen height minus 60.toPx(). When the animation ends it passes
 * true to the video view's callback.
 */
package com.branetra.wlt.ui.dynamic_details.page

import android.animation.Animator
import android.view.View
import androidx.core.widget.NestedScrollView
import com.app.base.util.DisplayUtil
import com.app.base.util.ext.animateHeight
import com.app.base.util.ext.toPx
import com.branetra.wlt.R
import com.branetra.wlt.widget.VideoTouchView

/**
 * 滚动到顶部时将视频区域展开
 */
internal class ScrollCollapseListener(private val activity: DynamicDetailsActivity) : NestedScrollView.OnScrollChangeListener {
    override fun onScrollChange(
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // Only a scrollY of 0 triggers anything; other positions leave the video height as it is.
        if (scrollY == 0) {
            // A video area that is not visible is left alone.
            if (activity.findViewById<VideoTouchView>(R.id.fl_video).visibility == View.VISIBLE) {
                // Example: if getMobileHeight returns 2000 and 60.toPx() gives 180, the target
                // height is 1820.
                activity.findViewById<VideoTouchView>(R.id.fl_video)
                    .animateHeight(
                        DisplayUtil.getMobileHeight(activity.context) - 60.toPx(),
                        listener = object : Animator.AnimatorListener {
                            override fun onAnimationStart(p0: Animator) {
                            }

                            // Android's Animator also calls onAnimationEnd after a cancel, so true
                            // is sent then too; nothing is sent when callBack is null.
                            override fun onAnimationEnd(p0: Animator) {
                                activity.findViewById<VideoTouchView>(R.id.fl_video).callBack?.onChanged(
                                    true
                                )
                            }

                            override fun onAnimationCancel(p0: Animator) {
                            }

                            override fun onAnimationRepeat(p0: Animator) {
                            }
                        })

            }
        }
    }
}
