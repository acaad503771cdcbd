/*
 * Extension functions for Views: visibility, listeners, size and margins set through layout
 * params, rendering to a bitmap, bold spans, a coroutine scope that lives until the view leaves
 * its window, and simple alpha and height animations.
 */
package com.app.base.util.ext

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import java.util.WeakHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.click(action: (View) -> Unit) {
    setOnClickListener(action)
}

fun View.longClick(action: (View) -> Boolean) {
    setOnLongClickListener(action)
}

fun View.height(height: Int) {
    // Assigning layoutParams back, rather than only changing it, makes the view request a new
    // layout; the same holds for width, widthAndHeight and margin.
    layoutParams = layoutParams.also { it.height = height }
}

fun View.width(width: Int) {
    layoutParams = layoutParams.also { it.width = width }
}

fun View.widthAndHeight(width: Int, height: Int) {
    layoutParams = layoutParams.also {
        it.width = width
        it.height = height
    }
}

/**
 * 设置外边距(px)，为null的一边保持不变
 */
fun View.margin(leftMargin: Int? = null, topMargin: Int? = null, rightMargin: Int? = null, bottomMargin: Int? = null) {
    // Throws ClassCastException when the view's params carry no margins.
    val lp = layoutParams as ViewGroup.MarginLayoutParams
    leftMargin?.let { lp.leftMargin = it }
    topMargin?.let { lp.topMargin = it }
    rightMargin?.let { lp.rightMargin = it }
    bottomMargin?.let { lp.bottomMargin = it }
    layoutParams = lp
}

/**
 * 把View画成Bitmap；只有一个子View的容器（如ScrollView）按子View的完整高度画，未布局过的View先按屏宽测量
 */
fun View.toBitmap(): Bitmap {
    // A view that has not been laid out is measured at screen width with unbounded height and laid
    // out at the origin, so it has a size to draw.
    if (width == 0 || height == 0) {
        measure(
            View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        layout(0, 0, measuredWidth, measuredHeight)
    }
    // e.g. a ScrollView 800px tall whose child is 2400px tall gives a 2400px bitmap.
    val h = if (this is FrameLayout && childCount == 1) maxOf(height, getChildAt(0).height) else height
    // createBitmap throws if the width or the height is still 0.
    val bitmap = Bitmap.createBitmap(width, h, Bitmap.Config.ARGB_8888)
    draw(Canvas(bitmap))
    return bitmap
}

/**
 * 把range范围内的文字加粗
 */
fun String.toStyleSpan(range: IntRange): SpannableString =
    SpannableString(this).apply {
        // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge from becoming bold.
        setSpan(StyleSpan(Typeface.BOLD), range.first, range.last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

/**
 * Weak keys mean the map keeps no view alive; getOrPut gives each view one scope at a time.
 */
private val viewScopes = WeakHashMap<View, CloseableCoroutineScope>()

/**
 * 跟随View的协程作用域，View从窗口移除时取消
 */
val View.viewScope: CoroutineScope
    get() = viewScopes.getOrPut(this) {
        // SupervisorJob keeps one failed child from cancelling its siblings; the work runs on the
        // main dispatcher.
        CloseableCoroutineScope(SupervisorJob() + Dispatchers.Main).also { scope ->
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {}

                override fun onViewDetachedFromWindow(v: View) {
                    v.removeOnAttachStateChangeListener(this)
                    // The entry is removed before closing, so a later access builds a fresh scope
                    // and listener instead of returning the closed one.
                    viewScopes.remove(v)
                    scope.close()
                }
            })
        }
    }

/**
 * The property getter already compiles to getViewScope, so this function needs a different JVM
 * name.
 */
@JvmName("viewScopeOf")
fun View.getViewScope(): CoroutineScope = viewScope

/**
 * 透明度从0渐变到1
 */
fun View.animateAlpha(duration: Long = 500, listener: Animator.AnimatorListener? = null) {
    alpha = 0f
    // Starting from 0 makes the fade always begin fully transparent; a null listener also clears
    // any listener left on the view's animator.
    animate().alpha(1f).setDuration(duration).setListener(listener).start()
}

/**
 * 高度渐变到target(px)
 */
fun View.animateHeight(target: Int, listener: Animator.AnimatorListener? = null) {
    ValueAnimator.ofInt(height, target).apply {
        duration = 300
        // Each frame sets the height through height(), so the layout updates on every frame of the
        // 300 ms animation.
        addUpdateListener { height(it.animatedValue as Int) }
        listener?.let { addListener(it) }
        start()
    }
}

/**
 * dp转px
 */
fun getDp(dp: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics)

/**
 * It is renamed because it differs from getDp(Float) only in return type. It truncates, e.g. 2.5dp
 * at density 3 is 7.5, which gives 7; both functions use the system resources, so they need no
 * context.
 */
@JvmName("getDpInt")
fun Float.getDp(): Int = getDp(this).toInt()
