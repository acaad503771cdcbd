/*
 * Pager adapter that serves a fixed list of fragments with matching titles; the page count follows
 * the fragment list.
 */
package com.branetra.wlt.ui.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * 标签页适配器：titles 和 fragments 按下标一一对应
 */
class FindFragmentAdapter(
    fm: FragmentManager,
    private val titles: List<String>,
    private val fragments: List<Fragment>
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount() = fragments.size

    /**
     * titles must have at least as many entries as fragments, or asking for a title throws an
     * index error.
     */
    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
