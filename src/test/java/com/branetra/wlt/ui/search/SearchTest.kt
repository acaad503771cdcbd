/*
 * Drives the search screen against the test server. The first test searches for a share, a user, a
 * topic and a place, and likes a share from its result row, checking the server's like count. It
 * also checks which screen and extra each result opens. The second test opens a category from the
 * hot labels without signing in. The third checks several rules. An empty keyword shows no
 * results, and repeating a search replaces the goods list rather than adding to it. The first
 * cancel clears and the second closes. Keywords carry over into a new screen until they are
 * cleared.
 */
package com.branetra.wlt.ui.search

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branetra.wlt.R
import com.branetra.wlt.ServerTest
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.dynamic_details.page.DynamicDetailsActivity
import com.branetra.wlt.ui.dynimic_location.page.DynamicLocationActivity
import com.branetra.wlt.ui.main.page.MainActivity
import com.branetra.wlt.ui.main.page.find.TopicDetailActivity
import com.branetra.wlt.ui.search.page.SearchActivity
import com.branetra.wlt.ui.search.page.ShareTypeListActivity
import com.branetra.wlt.ui.user_home.page.HomePageActivity
import com.loper7.layout.TitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/**
 * The tall screen keeps more rows laid out at once, so texts further down the lists can be found.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class SearchTest : ServerTest() {
    private fun openSearch(): SearchActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { main.findViewById<View>(R.id.btn_search)?.isShown == true }
        main.findViewById<View>(R.id.btn_search).performClick()
        return follow(main, SearchActivity::class.java)
    }

    private fun search(page: SearchActivity, key: String) {
        // Sets the keyword and then sends the IME search action that submits it.
        page.findViewById<EditText>(R.id.et_search).apply { setText(key); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
    }

    /** The screen [from] opened and its [extra]. */
    private fun opened(from: Activity, extra: String) =
        shadowOf(from).nextStartedActivity!!.let { it.component!!.className to it.getStringExtra(extra) }

    private fun content(a: Activity): View = a.findViewById(android.R.id.content)

    @Test
    fun searchFindsEveryKindOpensResultsAndLikes() {
        signIn()
        val page = openSearch()
        assertTrue(waitFor { find(content(page), "美食") != null && page.findViewById<ViewGroup>(R.id.labels_hot).childCount > 0 })
        search(page, "宽窄")
        assertTrue(waitFor { find(content(page), "宽窄巷子慢慢逛") != null })
        // The share tab label carries the number of share results.
        assertEquals("内容 1", page.findViewById<TextView>(R.id.rb_share).text.toString())
        // like it from the result: the server has the like and the row shows it
        val likes = { page.findViewById<View>(R.id.recyclerView).findViewById<TextView>(R.id.tv_like_count) }
        // likes looks inside the result list on each call and returns the first like counter
        // there, which belongs to the first result row.
        likes().performClick()
        assertTrue(waitFor { likes().text.toString() == "1" })
        val liked = call("app/share/public/getShare", "shareId" to "103")["data"].asJsonObject
        assertEquals(1, liked["giveLikeCount"].asInt)

        search(page, "Lily")
        page.findViewById<View>(R.id.rb_user).performClick()
        click(content(page), "Lily看世界")
        // opened takes the next started intent off the shadow's queue, so each call consumes one
        // launch, and its !! fails the test when nothing was started.
        assertEquals(HomePageActivity::class.java.name to "2", opened(page, "userId"))

        search(page, "夜景")
        page.findViewById<View>(R.id.rb_topic).performClick()
        click(content(page), "山城夜景")
        assertEquals(TopicDetailActivity::class.java.name to "2", opened(page, "id"))

        // Adds a share at 洪崖洞 through the server, so the place search has a new dynamic to list
        // beside the seeded one.
        call("app/share/saveShare", "token" to AccountManager.instance().token(), "typeId" to "2", "shareTitle" to "江边夜跑",
            "addr" to "洪崖洞", "shareImgs" to "[\"${server.baseUrl()}seed/a.png\"]")
        search(page, "洪崖洞")
        page.findViewById<View>(R.id.rb_share).performClick()
        assertTrue(waitFor { page.findViewById<TextView>(R.id.tv_location_value).isShown })
        assertEquals("1动态", page.findViewById<TextView>(R.id.tv_location_value).text.toString())
        page.findViewById<View>(R.id.ll_location).performClick()
        val place = follow(page, DynamicLocationActivity::class.java)
        assertTrue(waitFor { find(content(place), "江边夜跑") != null && find(content(place), "洪崖洞的夜") != null })
        // The click goes to the search screen's own content, where 洪崖洞的夜 is also listed among the
        // results; it opens details with shareId 101.
        click(content(page), "洪崖洞的夜")
        assertEquals(DynamicDetailsActivity::class.java.name to "101", opened(page, "shareId"))
    }

    @Test
    fun categoryLabelOpensThatCategorysPage() {
        val page = openSearch()
        click(content(page), "美食")
        val type = follow(page, ShareTypeListActivity::class.java)
        assertEquals("美食", type.findViewById<TitleBar>(R.id.titleBar).titleView.text.toString())
        assertTrue(waitFor { find(content(type), "解放碑老火锅") != null && find(content(type), "南山泉水鸡") != null })
        // A share from another category must not show on the 美食 page.
        assertTrue(find(content(type), "洪崖洞的夜") == null)
    }

    @Test
    fun keywordsAreKeptInHistoryAndANewSearchReplacesEveryTab() {
        signIn()
        val page = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val field = page.findViewById<EditText>(R.id.et_search)
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // With an empty field, the search action leaves the result area hidden.
        assertFalse(page.findViewById<View>(R.id.ll_result).isShown)

        val goods = { page.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount }
        search(page, "火锅")
        assertTrue(waitFor { page.findViewById<TextView>(R.id.rb_goods).text.toString() == "商品 1" })
        page.findViewById<View>(R.id.rb_goods).performClick()
        assertTrue(waitFor { goods() == 1 })
        search(page, "火锅")
        // Its result is ignored: the wait only gives a duplicated load two seconds to show before
        // the count is checked to still be 1.
        waitFor(2000) { goods() > 1 }
        assertEquals(1, goods())

        (1..10).forEach { search(page, "词$it") }
        page.findViewById<View>(R.id.btn_cancel).performClick()
        // The first cancel empties the field and brings back the hot list; the second closes the
        // screen.
        assertEquals("" to true, field.text.toString() to page.findViewById<View>(R.id.srl_hot).isShown)
        page.findViewById<View>(R.id.btn_cancel).performClick()
        assertTrue(page.isFinishing)

        val again = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val history = again.findViewById<ViewGroup>(R.id.labels_history)
        assertTrue(waitFor { history.isShown })
        // The history lists exactly the ten later keywords in search order, so 火锅 from earlier is
        // not among them.
        assertEquals((1..10).map { "词$it" }, texts(history))
        again.findViewById<View>(R.id.btn_clear_history).performClick()
        assertFalse(history.isShown)
        val third = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        // As above, the wait only gives the history time to load before it is checked to stay
        // hidden.
        waitFor(1000) { third.findViewById<View>(R.id.ll_history).isShown }
        assertFalse(third.findViewById<View>(R.id.ll_history).isShown)
    }
}
