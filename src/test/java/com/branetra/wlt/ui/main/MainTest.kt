/*
 * Exercises the main shell and its tab pages under Robolectric against a test server: bottom tabs,
 * the unread badge, the Discover, nearby and live lists, topic detail, the home feed, the profile
 * page and messages. Tests find views by walking view trees for a type or a text, click them, and
 * then check the next started intent or what the server returns. Fragments are collected from the
 * activity's manager plus one level of child managers, so the Discover pages nested in a tab can
 * be reached. Location tests set system properties for the stubbed location and grant both
 * location permissions before their body runs.
 */
package com.branetra.wlt.ui.main

import android.Manifest
import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.branetra.wlt.App
import com.branetra.wlt.AppConfig
import com.branetra.wlt.Constants
import com.app.base.util.ext.md5
import com.baidu.location.BDLocation
import com.branetra.wlt.R
import com.branetra.wlt.ServerTest
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.tools.baidu_location.LOCATION_NO_PERMISSION
import com.branetra.wlt.tools.baidu_location.requestLocation
import com.branetra.wlt.ui.dynamic_details.page.DynamicDetailsActivity
import com.branetra.wlt.ui.dynamic_publish.page.SharePublishActivity
import com.branetra.wlt.ui.follow_or_fans.page.FollowOrFansActivity
import com.branetra.wlt.ui.main.page.HomeDynamicFragment
import com.branetra.wlt.ui.main.page.MainActivity
import com.branetra.wlt.ui.main.page.MessageFragment
import com.branetra.wlt.ui.main.page.MineFragment
import com.branetra.wlt.ui.main.page.find.FindTopicFragment
import com.branetra.wlt.ui.main.page.find.TopicDetailActivity
import com.branetra.wlt.ui.sign_in.page.SignInEntranceActivity
import com.branetra.wlt.ui.user_home.page.HomePageActivity
import com.branetra.wlt.ui.web.page.WebActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import q.rorbin.badgeview.QBadgeView

@RunWith(RobolectricTestRunner::class)
class MainTest : ServerTest() {
    /**
     * Read on every call, so it follows the latest sign-in.
     */
    private fun token() = AccountManager.instance().token()

    /**
     * Total unread messages for the current user; several tests wait for it to reach zero.
     */
    private fun unseen() = call("app/message/statisticsMsgNoSee", "token" to token()).getAsJsonObject("data")["allMessageCount"].asInt

    private fun share(shareId: String) = call("app/share/public/getShare", "shareId" to shareId, "token" to token()).getAsJsonObject("data")

    /**
     * True only when the server flag equals 1.
     */
    private fun liked(shareId: String) = share(shareId)["isGiveLike"].asInt == 1

    /**
     * Depth-first collection in child order; once a view matches, its children are not searched.
     */
    private fun <T : View> views(root: View, type: Class<T>): List<T> = when {
        type.isInstance(root) -> listOf(type.cast(root)!!)
        root is ViewGroup -> (0 until root.childCount).flatMap { views(root.getChildAt(it), type) }
        else -> emptyList()
    }

    /**
     * Down time and event time are both now, and x and y are in the view's own coordinates.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0))

    /** The fragments of [main]'s pages, and of the Discover pages inside the first. */
    private fun fragments(main: MainActivity): List<Fragment> = main.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }

    /**
     * Picks the FindTopicFragment whose "type" argument matches, such as "-1", "near" or "live" in
     * these tests; requireView throws if its view is not created.
     */
    private fun discover(main: MainActivity, type: String): View = fragments(main)
        .first { it is FindTopicFragment && it.requireArguments().getString("type") == type }.requireView()

    /** The row of a list under [root] that shows [text]. */
    private fun row(root: View, text: String): View = views(root, RecyclerView::class.java).flatMap { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
        .first { texts(it).contains(text) }

    private fun see(root: View, vararg want: String) {
        // On timeout the error lists each RecyclerView's item count, child count, size and shown
        // state, which tells an empty adapter apart from a list with no room to lay out.
        if (!waitFor { texts(root).containsAll(want.toList()) }) throw AssertionError("${want.toList()} not in ${texts(root)}; lists: " +
            views(root, RecyclerView::class.java).map { "${it.adapter?.itemCount}/${it.childCount} ${it.width}x${it.height} ${it.isShown}" })
    }

    /**
     * Climbs to the nearest clickable ancestor and fails when it passes the root without finding
     * one.
     */
    private fun clickable(view: View): View = if (view.isClickable) view else clickable(view.parent as View)

    /**
     * nextStartedActivity takes the intent off the queue, so a class mismatch gives null and that
     * intent is still consumed.
     */
    private fun started(from: android.app.Activity, type: Class<*>) =
        shadowOf(from).nextStartedActivity?.takeIf { it.component?.className == type.name }

    private fun locatedAt(lat: String, lng: String, body: () -> Unit) {
        // The coordinates go through system properties, and the agreement and both permissions are
        // set before the body builds the activity.
        System.setProperty("stub.location.latitude", lat)
        System.setProperty("stub.location.longitude", lng)
        AppConfig.saveAgreementAccepted(true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        body()
    }

    @Test
    fun mainShellAsksSignInForTabsShowsTheUnreadBadgeClearedByDragAndExitsOnDoubleBack() {
        // Signed out, tapping the home tab starts sign-in and the pager stays on page 0.
        val out = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        out.findViewById<View>(R.id.i_home).performClick()
        assertEquals(SignInEntranceActivity::class.java.name, shadowOf(out).nextStartedActivity.component!!.className)
        assertEquals(0, out.findViewById<ViewPager>(R.id.viewPager).currentItem)
        out.finish()
        // The condition never holds, so this lets 1.5 s pass while the finished activity winds
        // down.
        waitFor(1500) { false }

        // A second account signs in through the API and acts on share 101, which gives the
        // signed-in user unread messages, checked just after.
        val lily = call("app/user/public/login", "loginType" to "3", "mobile" to "13800000002", "pwd" to "654321".md5())
            .getAsJsonObject("data")["token"].asString
        listOf("0", "2").forEach { call("app/share/addLikeCollection", "token" to lily, "shareId" to "101", "giveLike" to it) }
        signIn()
        assertTrue(unseen() > 0)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // single() fails unless exactly one badge view is in the tree.
        val badge = views(main.window.decorView, QBadgeView::class.java).single()
        val dp = main.resources.displayMetrics.density
        // Presses 20 dp in from the badge's right edge and 10 dp down, retrying until the badge is
        // laid out and takes the touch; at a density of 2.0 that is 40 px from the right and 20 px
        // down.
        assertTrue(waitFor { badge.width > 0 && touch(badge, MotionEvent.ACTION_DOWN, badge.width - 20 * dp, 10 * dp) })
        // Releasing at the bottom-left corner ends the drag, after which the server count of
        // unread messages reaches zero.
        touch(badge, MotionEvent.ACTION_UP, 0f, badge.height.toFloat())
        assertTrue(waitFor { unseen() == 0 })

        main.findViewById<View>(R.id.i_mine).performClick()
        // The profile tab is pager page 3.
        assertEquals(3, main.findViewById<ViewPager>(R.id.viewPager).currentItem)
        // Posting "find" on this bus event brings the pager back to page 0.
        LiveEventBus.get("EVENT_MAIN_TO_HOME", String::class.java).post("find")
        assertTrue(waitFor { main.findViewById<ViewPager>(R.id.viewPager).currentItem == 0 })
        // The first back only shows the exit toast; the second finishes the activity.
        main.onBackPressed()
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp") // the header and the whole first page of the grid on screen
    fun discoverShowsHeaderAndGridLikesACardAndOpensCardAvatarAndLottery() {
        signIn()
        server.table("adverts").forEach { it.addProperty("adJump", 2); it.addProperty("adVal", "https://ads.example.net/may") } // an outside host gets no token
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val page = discover(main, "-1")
        see(page, "热门话题", "#周末去哪儿", "解放碑老火锅")
        row(page, "解放碑老火锅").performClick()
        // The card passes the share id under "shareId", and its avatar opens the author's home
        // page with "userId".
        assertEquals("102", started(main, DynamicDetailsActivity::class.java)!!.extras!!.get("shareId").toString())
        row(page, "解放碑老火锅").findViewById<View>(R.id.iv_avatar).performClick()
        assertEquals("3", started(main, HomePageActivity::class.java)!!.getStringExtra("userId"))
        // The lottery entry appears only after loading.
        assertTrue(waitFor { page.findViewById<View>(R.id.fl_lottery).isShown })
        page.findViewById<View>(R.id.iv_lottery).performClick()
        // The lottery page on the app's own host gets the token appended.
        assertEquals("https://app.example/lottery/index.html?token=" + token(), started(main, WebActivity::class.java)!!.getStringExtra("url"))
        views(page.findViewById(R.id.banner_top), ImageView::class.java).first { it.id == R.id.img }.performClick()
        assertEquals("https://ads.example.net/may", started(main, WebActivity::class.java)!!.getStringExtra("url"))
    }

    @Test
    fun locatedInAnotherCityTheUserSwitchesToItAndDiscoverShowsIt() = locatedAt("30.6600", "104.0500") {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val label = main.findViewById<TextView>(R.id.btn_cur_city)
        // The city before the switch is the default; the switch offer comes from the stubbed
        // location.
        assertEquals("重庆", label.text.toString())
        click(main.window.decorView, "切换到 成都")
        assertTrue(waitFor { label.text.toString() == "成都" })
        assertEquals("成都", App.insance.currCity!!.name)
        // The chosen city is also stored in MMKV under MMKV_CURR_CITY, as JSON holding its name.
        assertTrue(MMKV.defaultMMKV().decodeString(Constants.MMKV_CURR_CITY, "")!!.contains("\"name\":\"成都\""))
    }

    @Test
    fun beforeTheAgreementIsAcceptedALocationRequestGetsTheDefaultLocation() {
        // No agreement is accepted here, yet requestLocation still calls back, with the
        // no-permission flag set in extrainfo.
        var fix: BDLocation? = null
        Robolectric.buildActivity(Activity::class.java).setup().get().requestLocation { fix = it }
        assertTrue(waitFor { fix != null })
        assertTrue(fix!!.extrainfo.getBoolean(LOCATION_NO_PERMISSION))
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp") // the header and the whole first page of the grid on screen
    fun withLocationRefusedDiscoverShowsHeaderAndGridAndOffersNoCity() {
        // The agreement is accepted but no permission is granted, so the launch records the
        // denial, the default city stays, and no switch is offered.
        AppConfig.saveAgreementAccepted(true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        see(discover(main, "-1"), "热门话题", "#周末去哪儿", "解放碑老火锅")
        assertTrue(AppConfig.launcherLocationPermissionDenied)
        assertEquals("重庆", main.findViewById<TextView>(R.id.btn_cur_city).text.toString())
        assertFalse(screen(main).any { it.startsWith("切换到") })
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp") // all the nearby shares on screen, whichever comes first
    fun nearbyListsSharesAroundTheUserAndLiveKeepsOnlyLiveShares() = locatedAt("29.5630", "106.5516") {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = fragments(main).first { it is com.branetra.wlt.ui.main.page.find.FindFragment }.requireView()
            .findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout)
        // Tab 1 holds the nearby list and tab 2 the live list; each page is looked up after its
        // tab is selected.
        tabs.getTabAt(1)!!.select()
        val near = discover(main, "near")
        see(near, "洪崖洞的夜")
        // A share far from these coordinates stays out of the nearby list.
        assertFalse(texts(near).contains("故宫的红墙"))
        tabs.getTabAt(2)!!.select()
        val live = discover(main, "live")
        see(live, "南山云海直播")
        assertFalse(texts(live).contains("洪崖洞的夜"))
    }

    @Test
    fun topicDetailShowsTheTopicAndItsSharesAndJoinsWithTheTopic() {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val page = discover(main, "-1")
        see(page, "#周末去哪儿")
        // The topic's text view may not take clicks itself, so the click goes to its nearest
        // clickable ancestor.
        clickable(views(page, TextView::class.java).first { it.text.toString() == "#周末去哪儿" }).performClick()
        server.table("topics")[0].addProperty("adUrl", "https://ads.example.net/weekend") // an outside host gets no token
        val topic = follow(main, TopicDetailActivity::class.java)
        see(topic.window.decorView, "周末去哪儿", "分享你的周末好去处", "宽窄巷子慢慢逛")
        topic.findViewById<View>(R.id.iv_ad).performClick()
        assertEquals("https://ads.example.net/weekend", started(topic, WebActivity::class.java)!!.getStringExtra("url"))
        // Shares that do not carry this topic stay out of its list.
        assertFalse(texts(topic.window.decorView).contains("解放碑老火锅"))
        topic.findViewById<View>(R.id.btn_join_topic).performClick()
        val join = started(topic, SharePublishActivity::class.java)!!
        // Joining passes "_TOPIC" as the source and the topic under "theme".
        assertEquals("_TOPIC", join.getStringExtra("from_src"))
        assertTrue(join.extras!!.get("theme").toString().contains("周末去哪儿"))
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp") // the recommendations on screen
    fun homeFeedShowsCardsLikesOneOpensItsCommentsAndDislikesOne() {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.i_home).performClick()
        // The home tab's pages are told apart by their "type" argument, "follow" or "recommend".
        val feed = fragments(main).first { it is HomeDynamicFragment && it.requireArguments().getString("type") == "follow" }.requireView()
        see(feed, "南山泉水鸡")
        row(feed, "南山泉水鸡").findViewById<View>(R.id.btn_like).performClick()
        // The like on the card reaches the server.
        assertTrue(waitFor { liked("106") })
        row(feed, "南山泉水鸡").findViewById<View>(R.id.btn_comment).performClick()
        assertEquals("106", started(main, DynamicDetailsActivity::class.java)!!.extras!!.get("shareId").toString())
        val recommend = fragments(main).first { it is HomeDynamicFragment && it.requireArguments().getString("type") == "recommend" }.requireView()
        see(recommend, "洪崖洞的夜")
        row(recommend, "洪崖洞的夜").findViewById<View>(R.id.btn_more).performClick()
        // The more menu's dislike entry; the server then drops the share from recommendations,
        // while it stays on its author's home page.
        click(main.window.decorView, "不喜欢")
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == ">_< 将减少此类内容推荐" })
        assertFalse(call("app/share/public/followRecommend", "token" to token(), "searchType" to "4").toString().contains("洪崖洞的夜"))
        assertTrue(call("app/share/public/listUserHomeShare", "token" to token(), "seeUserId" to "1").toString().contains("洪崖洞的夜"))
    }

    @Test
    fun mineShowsTheProfileAndCountsAndOpensFans() {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.i_mine).performClick()
        val mine = fragments(main).first { it is MineFragment }.requireView()
        // The expected fan count is read from the server, so the check holds whatever fans earlier
        // calls added.
        val fans = call("app/user/public/getUserHome", "seeUserId" to "1", "token" to token()).getAsJsonObject("data")["fansCount"].asString
        assertTrue(waitFor { texts(mine).containsAll(listOf("山野行者", "周末就该出去走走")) && mine.findViewById<TextView>(R.id.tvFansNum).text.toString() == fans })
        see(mine, "洪崖洞的夜")
        mine.findViewById<View>(R.id.layerFans).performClick()
        // The fans entry opens the list with type "1".
        assertEquals("1", started(main, FollowOrFansActivity::class.java)!!.getStringExtra("type"))
    }

    @Test
    fun messagesListMarksReadDeletesOneAndOpensTheShare() {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.i_message).performClick()
        val list = fragments(main).first { it is MessageFragment }.requireView()
        see(list, "欢迎来到玩两天", "Lily看世界")
        // Opening the message tab marks every message seen.
        assertTrue(waitFor { unseen() == 0 })
        // A long press opens a confirm dialog; its submit deletes the message on the server, and
        // the row leaves the list.
        row(list, "欢迎来到玩两天").performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSubmit).performClick()
        assertTrue(waitFor { !call("app/message/listUserMsg", "token" to token(), "msgTypes" to "0,2,4,6,8,10").toString().contains("欢迎来到玩两天") })
        assertFalse(texts(list).contains("欢迎来到玩两天"))
        row(list, "赞了你的动态").performClick()
        // peekNextStartedActivity waits without taking the intent, so started() below still
        // receives it.
        assertTrue(waitFor { shadowOf(main).peekNextStartedActivity() != null })
        assertEquals("101", started(main, DynamicDetailsActivity::class.java)!!.extras!!.get("shareId").toString())
    }
}
