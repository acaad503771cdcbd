/*
 * Small Android helpers for toasts, converting between dp and px, reading colour and drawable
 * resources, opening the phone dialer, and masking text for display. The Int and Float conversions
 * read the system display metrics, while the Context ones read that context's own resources.
 */
package com.app.base.util.ext

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.TypedValue
import android.widget.Toast

import androidx.core.content.ContextCompat

/**
 * <pre>
 *     desc   : 通用扩展类
 * </pre>
 */

fun Context.toast(str: String, length: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, str, length).show()
}

fun Context.dip2px(dpValue: Float): Float {
    val scale = resources.displayMetrics.density
    // Adding 0.5 before any rounding gives round-to-nearest, but the result stays a Float, so it
    // is never truncated here: at density 2.0, 10dp gives 20.5f.
    return dpValue * scale + 0.5f
}

/**
 * Int扩展,px转换成dp
 */
fun Int.toDp(): Int =
    (this / Resources.getSystem().displayMetrics.density).toInt()

/**
 * dp转px
 */
fun Int.toPx(): Int =
    (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Float扩展,dp转px
 */
inline val Float.dp: Int
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        Resources.getSystem().displayMetrics
    )
        .toInt()


fun Context.px2dip(pxValue: Float): Float {
    val scale = resources.displayMetrics.density
    // The same +0.5 is applied without truncation, so at density 2.0, 21px gives 11.0f.
    return pxValue / scale + 0.5f
}

fun Context.AppColor(colorRes: Int): Int {
    return ContextCompat.getColor(this, colorRes)
}
fun Context.mipMap(drawable: Int): Drawable? {
    return ContextCompat.getDrawable(this, drawable)
}

fun Context.call(phoneNumber: String) {
    // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place the
    // call.
    Intent(Intent.ACTION_DIAL).apply {
        data = Uri.parse("tel:${phoneNumber}")
        startActivity(this)
    }
}

/**
 * Hides the middle of the text, keeping at most two leading and two trailing characters: "a" stays
 * "a", "ab" becomes "a*", "abcd" becomes "ab**", and "abcdef" becomes "ab**ef".
 */
fun CharSequence.privacyShow(): String {
    return when {
        length <= 1 -> {
            this.toString()
        }
        length <= 2 -> {
            this.subSequence(0, 1).toString() + "*"
        }
        length <= 4 -> {
            this.subSequence(0, 2).toString() + "**"
        }
        else -> {
            this.subSequence(
                0,
                2
            ).toString() + "**" + this.subSequence(length - 2, length).toString()
        }
    }

}
