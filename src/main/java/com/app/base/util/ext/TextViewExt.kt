/*
 * Extension functions for TextView and ImageView that place compound drawables at their minimum
 * size with spacing in dp, tint text and drawables with one color, color the first match of a
 * substring, read the text as a String, and turn fake bold on or off. TextView.tintColor sets the
 * text color and then calls drawableColor.
 */
package com.app.base.util.ext

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat

/**
 * TextView drawable扩展
 * [left] 左边图标
 * [right] 右边图标
 * [top] 上边图标
 * [bottom] 下边图标
 * [padding] 图片与文字间距(dp)
 */
fun TextView.drawable(left: Drawable? = null, right: Drawable? = null, top: Drawable? = null, bottom: Drawable? = null, padding: Int = 0) {
    // setCompoundDrawables uses the bounds the drawable already has, so each non-null drawable
    // gets bounds from its minimum size.
    left?.setBounds(0, 0, left.minimumWidth, left.minimumHeight)
    right?.setBounds(0, 0, right.minimumWidth, right.minimumHeight)
    top?.setBounds(0, 0, top.minimumWidth, top.minimumHeight)
    bottom?.setBounds(0, 0, bottom.minimumWidth, bottom.minimumHeight)
    setCompoundDrawables(left, top, right, bottom)
    // padding is in dp, converted to pixels and truncated to Int.
    compoundDrawablePadding = context.dip2px(padding.toFloat()).toInt()
}

/**
 * 将drawable资源 色值改为指定颜色
 */
fun TextView.drawableColor(color: Int) {
    for (i in 0 until compoundDrawables.size) {
        if (compoundDrawables[i] != null) {
            // mutate keeps the tint from reaching other users of the same drawable state.
            val drawable = compoundDrawables[i]?.mutate()
            val wrapDrawable = DrawableCompat.wrap(drawable!!)
            DrawableCompat.setTint(wrapDrawable, color)
        }
    }
}

/**
 * Image覆盖指定颜色
 */
fun ImageView.tintColor(color: Int) {
    val wrappedDrawable = DrawableCompat.wrap(drawable)
    DrawableCompat.setTintList(wrappedDrawable, ColorStateList.valueOf(color))
}

/**
 * 文字及图标覆盖指定颜色
 */
fun TextView.tintColor(color: Int) {
    this.setTextColor(color)
    drawableColor(color)
}

/**
 * 文字高亮显示
 */
fun TextView.highLight(focus: String, color: Int) {
    // Only the first match is colored, e.g. focus "ab" in "xabab" spans 1 to 3; with no match the
    // text is unchanged.
    if (text.contains(focus)) {
        val i = text.indexOf(focus)
        val j = i + focus.length
        val builder = SpannableStringBuilder(text)
        // EXCLUSIVE_INCLUSIVE makes text inserted just after the match take the color too.
        builder.setSpan(ForegroundColorSpan(color), i, j, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        text = builder
    }
}

/**
 * 获取值
 */
fun TextView.value(): String = text.toString()

/**
 * 加粗
 */
fun TextView.bold() {
    // Fake bold thickens the strokes of the current typeface instead of switching to a bold font.
    paint.isFakeBoldText = true
}

/**
 * 取消加粗
 */
fun TextView.unBold() {
    paint.isFakeBoldText = false
}
