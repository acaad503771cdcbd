/*
 * Gives a View a GradientDrawable background with rounded corners and a solid fill, and optionally
 * a stroke. Colours are taken as resource ids.
 */
package com.app.base.util.ext

import android.graphics.drawable.GradientDrawable
import android.view.View

import androidx.core.content.ContextCompat

fun View.setShapeDrawable(color: Int, radius: Float = 0f) {
    val drawable = GradientDrawable()
    drawable.cornerRadius = radius
    // color must be a colour resource id, which ContextCompat resolves for the view's context.
    drawable.setColor(ContextCompat.getColor(context, color))
    setBackgroundDrawable(drawable)
}

fun View.setShapeSolidDrawable(
    solidColor: Int, strokeColor: Int, width: Int,
    radius: Float
) {
    val drawable = GradientDrawable()
    drawable.cornerRadius = radius
    drawable.setColor(
        ContextCompat.getColor(
            context,
            solidColor
        )
    )
    // GradientDrawable takes the stroke width in pixels.
    drawable.setStroke(width, ContextCompat.getColor(context, strokeColor))
    setBackgroundDrawable(drawable)
}
