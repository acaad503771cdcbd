/*
 * Pager adapter with a single page that shows the user's shared dynamics in a lazily created
 * UserShareDynamicFragment.
 */
package com.branetra.wlt.ui.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.branetra.wlt.ui.user_home.page.UserShareDynamicFragment

class MineFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * Built on first access and then returned for position 0 every time, so the pager and outside
     * callers share one instance.
     */
    val userShareDynamicFragment: UserShareDynamicFragment by lazy {
        UserShareDynamicFragment.newInstance("share", "")
    }

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> userShareDynamicFragment
            else -> UserShareDynamicFragment.newInstance("like", "")
        }
    }

    /**
     * With a count of 1 the pager only asks for position 0.
     */
    override fun getCount() = 1

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> "动态"
            else -> "喜欢"
        }
    }
}
