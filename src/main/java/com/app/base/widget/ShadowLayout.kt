package com.app.base.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 阴影容器（搜索框外层）；阴影由布局的背景提供
 */
class ShadowLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
