/*
 * Supplies a fixed set of four main pages to a ViewPager, building each fragment and tab title
 * from EMainPages by position. clear() removes the fragments the pager already added, found by
 * their pager tags, so the pager has to call getItem again for new instances.
 */
package com.branetra.wlt.ui.main.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentTransaction
import com.branetra.wlt.App
import com.branetra.wlt.ui.main.data.EMainPages

class MainFragmentAdapter(val fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * 当前事务
     */
    private var mCurTransaction: FragmentTransaction? = null


    override fun getPageTitle(position: Int): CharSequence? {
        // Yields an empty string instead of null when the position has no page info or no title
        // resource.
        return EMainPages.getPageInfo(position)?.tabTitle?.let { App.insance.getString(it) } ?: ""
    }

    override fun getItem(position: Int): Fragment {
        return EMainPages.createInstance(position)
    }

    override fun getCount(): Int = 4

    fun clear(container: ViewGroup) {
        if (mCurTransaction == null) {
            mCurTransaction = fm.beginTransaction()
        }

        // The default getItemId returns the position, so for container id 7 the tags checked are
        // android:switcher:7:0 through android:switcher:7:3.
        for (i in 0 until count) {
            val itemId = getItemId(i)
            val name = makeFragmentName(container.id, itemId)
            val fragment = fm.findFragmentByTag(name)
            if (fragment != null) {
                mCurTransaction?.remove(fragment)
            }
        }
        // Runs synchronously so the removals are finished on return, and allowing state loss keeps
        // it from throwing after state is saved.
        mCurTransaction?.commitNowAllowingStateLoss()
        // A committed transaction cannot be reused
        mCurTransaction = null
    }

    /**
     * Has to match the tag FragmentPagerAdapter gives each page, or findFragmentByTag returns
     * null.
     */
    private fun makeFragmentName(viewId: Int, id: Long): String {
        return "android:switcher:" + viewId + ":" + id
    }

}
