/*
 * Draws the letters in equal-height rows and maps the touch position to a row index. choose holds
 * the pressed row, or -1 when there is none. Touch updates it, calls the listener only when the
 * row changes, and redraws; onDraw derives each letter's colour and left shift from its distance
 * to choose.
 */
package com.branetra.wlt.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.branetra.wlt.R
import kotlin.math.abs

/**
 * 字母索引条：靠右竖排显示 letters，按下或滑到某个字母时回调它；按住的字母和相邻字母像波浪一样向左凸出
 */
class WaveSideBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var letters: List<String> = emptyList()
        set(value) {
            field = value
            invalidate()
        }

    private var listener: ((String) -> Unit)? = null
    private var choose = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.scaledDensity
    }

    fun setOnTouchLetterChangeListener(listener: (letter: String) -> Unit) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        if (letters.isEmpty()) return
        val itemHeight = height.toFloat() / letters.size
        letters.forEachIndexed { i, letter ->
            val distance = if (choose < 0) 3 else abs(i - choose)
            // Rows within two of the chosen one shift left, e.g. distances 0, 1 and 2 give 1, 2/3
            // and 1/3 of the full shift; with nothing chosen, every wave is 0.
            val wave = if (distance < 3) (3 - distance) / 3f else 0f
            paint.color = ContextCompat.getColor(context, if (i == choose) R.color.colorAccent else R.color.colorSubtext)
            // At wave 0 the letter centre sits one text size from the right edge; a full wave
            // moves it to one text size from the left edge.
            val x = width - paint.textSize - wave * (width - 2 * paint.textSize).coerceAtLeast(0f)
            canvas.drawText(letter, x, itemHeight * i + itemHeight / 2 + paint.textSize / 3, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (letters.isEmpty()) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // For example, with height 260 and 26 letters, y 35 gives row 3; coerceIn keeps
                // drags above or below the bar on the end rows.
                val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
                if (index != choose) {
                    choose = index
                    listener?.invoke(letters[index])
                    invalidate()
                }
            }
            else -> {
                choose = -1
                invalidate()
            }
        }
        return true
    }
}
