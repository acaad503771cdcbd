/*
 * Defines the four main navigation pages, each pairing a page index, tab index, menu item id,
 * title string and a lambda that builds its Fragment. Companion helpers turn a tapped tab id into
 * a page index, a position into a page, and a page index into a Fragment. pageIndex and tabIndex
 * hold equal values (0–3) for every entry.
 */
package com.branetra.wlt.ui.main.data

import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.branetra.wlt.R
import com.branetra.wlt.ui.main.page.HomeFragment
import com.branetra.wlt.ui.main.page.MessageFragment
import com.branetra.wlt.ui.main.page.MineFragment
import com.branetra.wlt.ui.main.page.find.FindFragment

/**
 * @Description:     主导航栏页
 */
enum class EMainPages(val pageIndex: Int
                   , val tabIndex: Int
                   , @IdRes val tabId: Int
                   , @StringRes val tabTitle: Int
                   , val creator: () -> Fragment) {
    /**
     * 发现页
     */
    Find(0, 0, R.id.i_find, R.string.home_tab_title_find, { FindFragment.newInstance() }),

    /**
     * 收藏页
     */
    Favorite(1, 1, R.id.i_home, R.string.home_tab_title_fav, { HomeFragment.newInstance() }),

    /**
     * 消息页
     */
    Message(2, 2, R.id.i_message, R.string.home_tab_title_msg, { MessageFragment.newInstance() }),

    /**
     * 我的页面
     */
    Mine(3, 3, R.id.i_mine, R.string.home_tab_title_me, { MineFragment.newInstance() });

    companion object {

        fun getDefaultPage():EMainPages{
            return EMainPages.Find
        }

        /**
         * Any index outside 0–2, including negative or out-of-range values such as 7, falls
         * through to Mine, so this never fails. Each call invokes the creator lambda again rather
         * than reusing a Fragment.
         */
        fun createInstance(index: Int): Fragment {
            return when (index) {
                Find.pageIndex -> Find.creator.invoke()
                Favorite.pageIndex -> Favorite.creator.invoke()
                Message.pageIndex -> Message.creator.invoke()
                else -> Mine.creator.invoke()
            }
        }

        /**
         * Unknown ids yield -1, which callers must check before using the result as an index.
         */
        fun getPageIndexByTabId(@IdRes tabId: Int): Int {
            when (tabId) {
                Find.tabId -> return Find.pageIndex
                Favorite.tabId -> return Favorite.pageIndex
                Message.tabId -> return Message.pageIndex
                Mine.tabId -> return Mine.pageIndex
                else -> return -1
            }
        }

        /**
         * Matches on tabIndex, not pageIndex, and returns null for any position outside 0–3.
         */
        fun getPageInfo(position: Int): EMainPages? {
            when (position) {
                Find.tabIndex -> return Find
                Favorite.tabIndex -> return Favorite
                Message.tabIndex -> return Message
                Mine.tabIndex -> return Mine
            }
            return null
        }
    }
}
