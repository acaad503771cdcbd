// Stand-in for loper7 tab_expand, which no registry serves.
package com.loper7.tab_expand.text

import android.graphics.Typeface
import android.view.Gravity
import android.widget.TextView
import com.google.android.material.tabs.TabLayout

/**
 * Stand-in for loper7 tab_expand's BaseText: gives each tab of a TabLayout a TextView whose size and
 * boldness follow whether the tab is selected.
 */
class BaseText {
    private var tabLayout: TabLayout? = null
    private var normalBold = false
    private var selectBold = true
    private var normalSize = 14f
    private var selectSize = 16f

    fun bindTabLayout(tabLayout: TabLayout): BaseText {
        this.tabLayout = tabLayout
        return this
    }

    fun setNormalTextBold(bold: Boolean): BaseText {
        normalBold = bold
        return this
    }

    fun setSelectTextBold(bold: Boolean): BaseText {
        selectBold = bold
        return this
    }

    fun setNormalTextSize(size: Float): BaseText {
        normalSize = size
        return this
    }

    fun setSelectTextSize(size: Float): BaseText {
        selectSize = size
        return this
    }

    fun bind() {
        val layout = tabLayout ?: return
        for (i in 0 until layout.tabCount) {
            val tab = layout.getTabAt(i) ?: continue
            if (tab.customView == null) {
                tab.customView = TextView(layout.context).apply {
                    id = android.R.id.text1
                    gravity = Gravity.CENTER
                    setTextColor(layout.tabTextColors)
                }
            }
            style(tab, tab.isSelected)
        }
        layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = style(tab, true)
            override fun onTabUnselected(tab: TabLayout.Tab) = style(tab, false)
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun style(tab: TabLayout.Tab, selected: Boolean) {
        val text = tab.customView as? TextView ?: return
        text.textSize = if (selected) selectSize else normalSize
        text.typeface = if (if (selected) selectBold else normalBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }
}
