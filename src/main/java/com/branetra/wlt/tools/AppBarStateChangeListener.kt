/*
 * Turns an AppBarLayout's stream of offsets into expanded, collapsed and in-between states, and
 * calls onStateChanged only when the state changes.
 */
package com.branetra.wlt.tools

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * AppBarLayout 折叠状态监听：只在展开、折叠、中间三种状态之间切换时回调一次
 */
abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {

    enum class State { EXPANDED, COLLAPSED, IDLE }

    /**
     * The state starts as IDLE, so a first offset of 0 reports EXPANDED but a first offset
     * part-way reports nothing.
     */
    private var currentState = State.IDLE

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        val state = when {
            verticalOffset == 0 -> State.EXPANDED
            // e.g. with a scroll range of 300, an offset of -150 is IDLE and -300 is COLLAPSED; a
            // null layout counts any nonzero offset as collapsed.
            abs(verticalOffset) >= (appBarLayout?.totalScrollRange ?: 0) -> State.COLLAPSED
            else -> State.IDLE
        }
        if (state != currentState) {
            currentState = state
            onStateChanged(appBarLayout, state)
        }
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout?, state: State)
}
