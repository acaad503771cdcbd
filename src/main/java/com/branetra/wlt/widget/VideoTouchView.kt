/*
 * Lets the user drag the container's height between 240.toPx() and the screen height minus
 * 60.toPx(). On release it animates to one bound and reports through callBack whether it expanded.
 * All the logic lives in onInterceptTouchEvent: DOWN stores the finger y and the current height,
 * MOVE resizes from those stored values, and UP picks the final state. It returns the base result,
 * so children still get their touches.
 */
package com.branetra.wlt.widget

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.widget.FrameLayout
import com.app.base.util.DisplayUtil
import com.app.base.util.ext.animateHeight
import com.app.base.util.ext.height
import com.app.base.util.ext.toPx
import kotlin.math.absoluteValue

/**
 * 可上下拖动调整高度的容器，松手后展开或收起并回调展开状态
 */

class VideoTouchView : FrameLayout {
    //上一次按下的位置
    var lastMove : Float = 0F
    //按下时的高度
    var t_height: Int = 0

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }

    /**
     * Receives true when the view reaches full height and false when it starts collapsing.
     */
    interface OnExpandCallback{
        fun onChanged(expand : Boolean)
    }

    var callBack : OnExpandCallback? = null

    /**
     * Because this is the intercept hook, MOVE and UP arrive here only while a child is handling
     * the gesture.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) {
            throw NullPointerException()
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                lastMove = ev.y
                t_height = height
            }
            MotionEvent.ACTION_UP -> {
                // Taps that move no more than 5.toPx() leave the height as the MOVE steps left it.
                if((lastMove - ev.y).absoluteValue > 5.toPx()){
                    // A positive value means the finger went up. For example, DOWN at 800 and UP
                    // at 600 gives 200, which collapses; the reverse expands.
                    if((lastMove - ev.y) > 0){
                        animateHeight(240.toPx(),
                            listener = object : Animator.AnimatorListener {
                                   override fun onAnimationRepeat(animation: Animator?) {
                                   }

                                   override fun onAnimationEnd(animation: Animator?) {
                                   }

                                   override fun onAnimationCancel(animation: Animator?) {
                                   }

                                   override fun onAnimationStart(animation: Animator?) {
                                       // Collapse reports false as soon as the animation starts,
                                       // while expand reports true only at its end.
                                       callBack?.onChanged(false)
                                   }
                            }
                        )
                    }else{
                        animateHeight(DisplayUtil.getMobileHeight(context) - 60.toPx(),
                            listener = object : Animator.AnimatorListener{
                                override fun onAnimationRepeat(animation: Animator?) {

                                }

                                override fun onAnimationEnd(animation: Animator?) {
                                    callBack?.onChanged(true)
                                }

                                override fun onAnimationCancel(animation: Animator?) {
                                }

                                override fun onAnimationStart(animation: Animator?) {
                                }
                            }
                        )
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                Log.d("targetView", "lastMove->$lastMove,y->${ev.y},move->${ev.y - lastMove},height->$height,widow->${DisplayUtil.getMobileHeight(context) - 60.toPx()}")
                // The drag distance is added to the height taken at DOWN. For example, 1000 + (450
                // − 300) = 1150.
                val finalHeight : Int = t_height + (ev.y - lastMove).toInt()
                // Out-of-range targets are not applied. The height is animated back only if it
                // already exceeds a bound; otherwise it stays at its last in-range value.
                if(finalHeight < 240.toPx() || finalHeight > DisplayUtil.getMobileHeight(context) - 60.toPx()){
                    if(height > DisplayUtil.getMobileHeight(context) - 60.toPx()){
                        animateHeight(DisplayUtil.getMobileHeight(context) - 60.toPx())
                    }
                    if(height < 240.toPx()){
                        animateHeight(240.toPx())
                    }
                }else{
                    height(finalHeight)
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}
