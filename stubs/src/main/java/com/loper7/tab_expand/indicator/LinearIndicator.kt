// Stand-in for loper7 tab_expand, which no registry serves.
package com.loper7.tab_expand.indicator

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.google.android.material.tabs.TabLayout

/**
 * Stand-in for loper7 tab_expand's LinearIndicator: gives a TabLayout a rounded line of a fixed
 * width and height, centred under the selected tab, in the TabLayout's indicator colour.
 */
class LinearIndicator {
    private var tabLayout: TabLayout? = null
    private var lineWidth = 0
    private var lineHeight = 0

    fun bindTabLayout(tabLayout: TabLayout): LinearIndicator {
        this.tabLayout = tabLayout
        return this
    }

    fun setWidth(width: Int): LinearIndicator {
        lineWidth = width
        return this
    }

    fun setHeight(height: Int): LinearIndicator {
        lineHeight = height
        return this
    }

    fun bind() {
        val layout = tabLayout ?: return
        layout.setSelectedTabIndicator(LineDrawable(lineWidth, lineHeight))
        @Suppress("DEPRECATION")
        layout.setSelectedTabIndicatorHeight(lineHeight)
    }

    private class LineDrawable(private val w: Int, private val h: Int) : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        override fun draw(canvas: Canvas) {
            val cx = bounds.exactCenterX()
            val rect = RectF(cx - w / 2f, bounds.top.toFloat(), cx + w / 2f, bounds.bottom.toFloat())
            canvas.drawRoundRect(rect, h / 2f, h / 2f, paint)
        }

        override fun getIntrinsicHeight() = h

        override fun setTintList(tint: ColorStateList?) {
            if (tint != null) paint.color = tint.defaultColor
            invalidateSelf()
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        @Suppress("DEPRECATION")
        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }
}
