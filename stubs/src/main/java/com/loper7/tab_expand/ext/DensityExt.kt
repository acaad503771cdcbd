// Stand-in for loper7 tab_expand's toPx extension: dp to pixels.
package com.loper7.tab_expand.ext

import android.content.res.Resources

fun Number.toPx(): Int = (toFloat() * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
