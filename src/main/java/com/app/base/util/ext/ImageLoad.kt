/*
 * ImageView helpers that build Coil requests targeting the view and enqueue them on the context's
 * shared image loader. The load runs asynchronously, so the helpers return before the image
 * arrives. Every request passes through commonConfig, which adds crossfade and uses one drawable
 * as both placeholder and error image. Variants add a circle crop or rounded corners.
 */
package com.app.base.util.ext

import android.widget.ImageView

import coil.imageLoader
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import coil.transform.RoundedCornersTransformation

import com.app.base.R

/**
 * <pre>
 *     desc   : 图片加载
 * </pre>
 */
fun ImageView.load(url: Any?) {
    this.context.imageLoader.enqueue(
        ImageRequest.Builder(context).data(url).target(this)
            .commonConfig(R.drawable.ic_default_icon)
            .build()
    )
}


fun ImageView.loadAvatar(url: Any?, gender: Int? = -1) {
    // A null gender falls through to else and gets the generic avatar, the same as -1.
    val place = when (gender) {
        -1 -> R.drawable.ic_default_avatar
        1 -> R.drawable.ic_default_avatar_male
        2 -> R.drawable.ic_default_avatar_female
        else -> R.drawable.ic_default_avatar
    }
    this.context.imageLoader.enqueue(
        ImageRequest.Builder(context).data(url).target(this)
            .commonConfig(place)
            .apply {
                transformations(CircleCropTransformation())
            }
            .build()
    )

}

fun ImageView.loadCircle(url: Any?) {
    this.context.imageLoader.enqueue(
        ImageRequest.Builder(context).data(url).target(this)
            .commonConfig(R.drawable.ic_default_avatar)
            .apply {
                transformations(CircleCropTransformation())
            }
            .build()
    )
}

/**
 * round defaults to 4dp converted with system metrics; the per-corner values are already in
 * pixels.
 */
fun ImageView.loadRound(url: Any?, round: Int = 4.toPx(), topLeft: Int = 0, topRight: Int = 0, bottomLeft: Int = 0, bottomRight: Int = 0) {
    this.context.imageLoader.enqueue(
        ImageRequest.Builder(context)
            .data(url)
            .target(this)
            .commonConfig(R.drawable.ic_default_icon)
            .apply {
                // A uniform radius is used only when all four corners are zero. Setting any one
                // corner switches to per-corner mode, so the unset corners become square.
                if (topLeft == 0 && topRight == 0 && bottomLeft == 0 && bottomRight == 0) {
                    transformations(RoundedCornersTransformation(round.toFloat()))
                } else {
                    transformations(RoundedCornersTransformation(topLeft.toFloat(), topRight.toFloat(), bottomLeft.toFloat(), bottomRight.toFloat()))
                }
                crossfade(true)
            }
            .build()
    )
    // This is set after the request is queued and only changes how the view clips to its padding.
    cropToPadding = true
}


/**
 * The same drawable is shown while loading and when the load fails.
 */
fun ImageRequest.Builder.commonConfig(place: Int = R.drawable.ic_default_icon): ImageRequest.Builder {
    crossfade(true)
    placeholder(place)
    error(place)
    return this
}
