/*
 * Two-tab pager: each position builds its fragment from the type at the same index, and the titles
 * array runs in step with types.
 */
package com.branetra.wlt.ui.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.branetra.wlt.ui.main.page.HomeDynamicFragment

/**
 * 首页两页：关注的动态和推荐的动态
 */
class HomeFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val titles = arrayOf("关注", "推荐")
    private val types = arrayOf("follow", "recommend")

    /**
     * A new fragment is built here; FragmentPagerAdapter calls this only when no fragment exists
     * yet for that position.
     */
    override fun getItem(position: Int): Fragment = HomeDynamicFragment.newInstance(types[position])

    override fun getCount() = types.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
