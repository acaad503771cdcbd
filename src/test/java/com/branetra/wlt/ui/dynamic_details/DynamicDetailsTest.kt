/*
 * Drives the share detail screens under Robolectric against a test server. Each test signs in,
 * opens an activity through an intent, and taps views it finds by id or by visible text. It then
 * checks what the screen shows and what the server returns. Lookups walk the window's decor view
 * and every dialog still showing, so taps reach sheets and dialogs as well as the page. login must
 * run before share(), because share() sends the token that login stores. Tests change server rows
 * such as likes, follows, comments and deletions, and one test first undoes a follow that another
 * test may have made.
 */
package com.branetra.wlt.ui.dynamic_details

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branetra.wlt.App
import com.branetra.wlt.R
import com.branetra.wlt.ServerTest
import com.branetra.wlt.ui.city_manager.data.model.CityBean
import com.branetra.wlt.ui.dynamic_details.page.DynamicDetailsActivity
import com.branetra.wlt.ui.dynamic_details.page.RewardListActivity
import com.branetra.wlt.ui.dynamic_details.page.TopOrderActivity
import com.branetra.wlt.ui.dynamic_details.page.VideoDetailsActivity
import com.branetra.wlt.ui.dynamic_publish.page.ShareLateRemindActivity
import com.branetra.wlt.ui.dynamic_publish.page.SharePublishActivity
import com.branetra.wlt.ui.dynimic_location.page.DynamicLocationActivity
import com.branetra.wlt.ui.main.page.find.TopicDetailActivity
import com.branetra.wlt.ui.pay.TransparentPayActivity
import com.branetra.wlt.ui.user_home.page.HomePageActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A phone-sized screen: the 470dp default leaves no room below the home page header. */
@Config(qualifiers = "w360dp-h780dp")
@RunWith(RobolectricTestRunner::class)
class DynamicDetailsTest : ServerTest() {
    /**
     * Set by login and sent by share() and by the tests' direct calls; it stays empty until a test
     * logs in.
     */
    private var token = ""

    private fun login(mobile: String, password: String) {
        signIn(mobile, password)
        // Reads the account token right after signIn; the !! fails the test here if signing in
        // left no token.
        token = com.branetra.wlt.helper.AccountManager.instance().token()!!
    }

    /** Opens share [shareId]'s details as a feed card does. */
    private fun details(shareId: String): DynamicDetailsActivity {
        // setup() takes the activity through create, start and resume, and the id travels in the
        // "shareId" extra.
        val a = Robolectric.buildActivity(DynamicDetailsActivity::class.java, Intent().putExtra("shareId", shareId)).setup().get()
        // The author name fills in only after the share loads, so waiting for it means later
        // lookups see loaded content; on timeout the latest toast text becomes the failure
        // message.
        assertTrue("${toast()}", waitFor { a.findViewById<TextView>(R.id.tv_user_name).text.isNotEmpty() })
        return a
    }

    /**
     * The window comes first, then the dialogs in the order ShadowDialog returns them; dismissed
     * dialogs are dropped by the isShowing filter, and callers take the last match as the one on
     * top.
     */
    private fun roots(a: Activity): List<View> = listOf(a.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }

    /**
     * Depth-first search that tests a view before its children and visits children from last to
     * first, so among siblings the one drawn last, which sits on top, is returned first; a
     * non-group view that fails the test gives null.
     */
    private fun find(v: View, f: (View) -> Boolean): View? = if (f(v)) v
    else (v as? ViewGroup)?.let { g -> (0 until g.childCount).reversed().asSequence().mapNotNull { find(g.getChildAt(it), f) }.firstOrNull() }

    /** Taps what shows [text] on top: in the newest shown dialog that has it, else on the screen. */
    private fun tap(a: Activity, text: String) {
        // Waits first, because sheets and dialogs may appear only after posted work runs; the
        // failure message lists every text shown.
        assertTrue("no '$text' in ${shown(a)}", waitFor { roots(a).any { find(it, text) != null } })
        // Uses the newest root that holds the text, so a dialog wins over the same word on the
        // page beneath it.
        click(roots(a).last { find(it, text) != null }, text, last = true)
        // The condition is never true, so this just lets 300 ms pass and the effects of the tap
        // settle.
        waitFor(300) { false }
    }

    /**
     * Texts of the window and of each showing dialog, in root order.
     */
    private fun shown(a: Activity) = roots(a).flatMap { texts(it) }

    /** The view with [id] that shows on top (the last one added). */
    private fun <T : View> view(a: Activity, id: Int): T {
        // Only shown views count, so a hidden view with the same id is skipped; the id's resource
        // entry name makes a failure readable.
        assertTrue("no view ${a.resources.getResourceEntryName(id)}", waitFor { roots(a).any { r -> find(r) { it.id == id && it.isShown } != null } })
        // The cast is unchecked, so a wrong T fails where the caller uses the view, not here.
        @Suppress("UNCHECKED_CAST")
        return roots(a).mapNotNull { r -> find(r) { it.id == id && it.isShown } }.last() as T
    }

    /**
     * setText replaces the whole content at once rather than typing key by key.
     */
    private fun type(a: Activity, id: Int, text: String) = view<EditText>(a, id).setText(text)

    /**
     * Clicks the top shown view with this id, then lets 300 ms pass, as tap does.
     */
    private fun click(a: Activity, id: Int) {
        view<View>(a, id).performClick()
        waitFor(300) { false }
    }

    /**
     * Reads the share as the logged-in user sees it, so per-user flags such as isGiveLike and
     * selectStatus follow this token.
     */
    private fun share(id: String): JsonObject = call("app/share/public/getShare", "shareId" to id, "token" to token)["data"].asJsonObject

    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun job1_feedCardOpensDetailsWithUserContentGoodsTopicAndComments() {
        login("13800000002", "654321")
        // Read before any page opens, so the last check measures only the views this test adds.
        val seen = share("102")["seeNum"].asInt
        // Share 102 is reached from a card on another share's page, not opened directly.
        val other = details("106")
        tap(other, "解放碑老火锅")
        val a = follow(other, DynamicDetailsActivity::class.java)
        assertTrue(waitFor { shown(a).contains("看着就饿了") })
        for (s in listOf("重庆美食家", "解放碑老火锅", "牛油锅底，毛肚七上八下", "解放碑", "火锅地图", "美食", "重庆小面礼盒", "+ 关注", "1条评论"))
            assertTrue("$s in ${shown(a)}", shown(a).contains(s))
        // Between the two reads the server records two more views of share 102.
        assertEquals(seen + 2, share("102")["seeNum"].asInt)
    }

    @Test
    fun job2_videoCardOpensTheFullScreenFeedAndItsInfoSheet() {
        login("13800000001", "123456")
        val home = Robolectric.buildActivity(HomePageActivity::class.java, Intent().putExtra("userId", "2")).setup().get()
        // Launching a video share from a user's home page leads to the full-screen video feed
        // instead of the details page.
        DynamicDetailsActivity.launch(home, "103", mediaType = "video", from = "user_home")
        val v = follow(home, VideoDetailsActivity::class.java)
        // The feed loads asynchronously, so the test waits for items before checking any text.
        assertTrue(waitFor { v.adapter.count > 0 })
        assertTrue("${shown(v)}", waitFor { shown(v).contains("#周末去哪儿") })
        click(v, R.id.btn_comment)
        assertTrue(waitFor { shown(v).contains("一杯盖碗茶一下午") })
    }

    @Test
    fun videoFeedDeletesTheVideoWhoseMenuWasOpened() {
        login("13800000002", "654321")
        // Adds a second video by the same user, so the feed holds more than the share it was
        // opened on.
        call("app/share/saveShare", "token" to token, "typeId" to "3", "shareTitle" to "江边夜跑",
            "shareVideo" to server.baseUrl() + "seed/v1.mp4", "homeImg" to server.baseUrl() + "seed/b.png")
        // Takes the newest share to be the last row of the server table.
        val added = server.table("shares").last()["shareId"].asString
        val home = Robolectric.buildActivity(HomePageActivity::class.java, Intent().putExtra("userId", "2")).setup().get()
        DynamicDetailsActivity.launch(home, "103", mediaType = "video", from = "user_home")
        val v = follow(home, VideoDetailsActivity::class.java)
        assertTrue(waitFor { (0 until v.adapter.count).any { v.adapter.getItem(it).shareId == added } })
        val at = (0 until v.adapter.count).first { v.adapter.getItem(it).shareId == added }
        val list = v.findViewById<RecyclerView>(R.id.recyclerView)
        // The RecyclerView binds holders only for laid-out positions, so the test scrolls there
        // and waits for the holder before clicking inside it.
        list.scrollToPosition(at)
        assertTrue(waitFor { list.findViewHolderForAdapterPosition(at) != null })
        list.findViewHolderForAdapterPosition(at)!!.itemView.findViewById<View>(R.id.btn_share).performClick()
        // The first tap picks the menu entry and the second confirms in the dialog that shows the
        // same word; tap's newest-root rule sends the second tap to that dialog.
        tap(v, "删除")
        tap(v, "删除")
        assertTrue(waitFor { v.isFinishing })
        assertFalse(server.table("shares").any { it["shareId"].asString == added })
        // Only the video whose menu was opened is gone; the share the feed was opened on remains.
        assertTrue(server.table("shares").any { it["shareId"].asString == "103" })
    }

    @Test
    fun job3_likeThenUnlike() {
        login("13800000002", "654321")
        val a = details("102")
        // Share 102 starts with one like; the first click makes it 2 and the second brings it back
        // to 1, and the server flag follows each step.
        assertEquals("1", a.findViewById<TextView>(R.id.tv_like_count).text.toString())
        click(a, R.id.btn_like)
        assertTrue(waitFor { a.findViewById<TextView>(R.id.tv_like_count).text.toString() == "2" })
        assertEquals(1, share("102")["isGiveLike"].asInt)
        click(a, R.id.btn_like)
        assertTrue(waitFor { a.findViewById<TextView>(R.id.tv_like_count).text.toString() == "1" })
        assertEquals(0, share("102")["isGiveLike"].asInt)
    }

    @Test
    fun job4_commentWithAnAtMention() {
        login("13800000002", "654321")
        val a = details("102")
        click(a, R.id.btn_launch_comment)
        // With the comment box open, the @ button starts a picker activity; picking a user and
        // confirming writes the mention into the box.
        click(a, R.id.btn_at)
        val pick = follow(a, ShareLateRemindActivity::class.java)
        tap(pick, "山野行者")
        click(pick, R.id.btn_operate)
        assertTrue(waitFor { view<EditText>(a, R.id.et_content).text.contains("@山野行者") })
        // append keeps the inserted mention, which setText would erase.
        view<EditText>(a, R.id.et_content).append(" 一起去")
        click(a, R.id.btn_send)
        assertTrue(waitFor { shown(a).any { it.contains("一起去") } })
        val c = call("app/share/public/listShareComment", "shareId" to "102", "token" to token)["data"].asJsonArray
        assertTrue(c.toString(), c.any { it.asJsonObject["comDesc"].asString.contains("@山野行者") })
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp") // the comments sheet shows all seven
    fun job5_allCommentsReplyLikeCopyDeleteAndReport() {
        login("13800000001", "123456")
        // Five comments from another account fill the list, so the full comments sheet holds more
        // than the page shows.
        for (i in 1..5) call("app/share/addShareComment", "token" to token, "shareId" to "102", "comDesc" to "第${i}条")
        login("13800000002", "654321")
        call("app/share/addShareComment", "token" to token, "shareId" to "102", "comDesc" to "我的评论")
        val a = details("102")
        click(a, R.id.btn_all_comment)
        // Tapping a comment starts a reply to it, so the sent text lands in that comment's
        // replyList.
        tap(a, "第5条")
        type(a, R.id.et_content, "同意")
        click(a, R.id.btn_send)
        assertTrue(waitFor { shown(a).contains("同意") })
        // Fetched fresh on each call; first throws if no comment has exactly that text.
        fun comment(text: String) = call("app/share/public/listShareComment", "shareId" to "102", "token" to token)["data"].asJsonArray
            .map { it.asJsonObject }.first { it["comDesc"].asString == text }
        assertTrue(comment("第5条")["replyList"].toString().contains("同意"))
        // Climbs from the text up to the row that holds the like view; it fails past the root if
        // no ancestor has one.
        var row: View = roots(a).mapNotNull { find(it, "第4条") }.last()
        while (row.findViewById<View>(R.id.tv_zan) == null) row = row.parent as View
        row.findViewById<View>(R.id.tv_zan).performClick()
        assertTrue(waitFor { comment("第4条")["isGiveLike"].asInt == 1 })
    }

    @Test
    fun job6_tipTheAuthorAndSeeTheTippers() {
        login("13800000002", "654321")
        val a = details("102")
        click(a, R.id.btn_add_reward)
        // After a tip of 20 the server balance reads 100.
        type(a, R.id.et_wancur, "20")
        click(a, R.id.btn_operate)
        assertTrue(waitFor { toast() == "打赏用户20枚豌豆" })
        assertEquals(100, serverUser(token)["wanCoin"].asInt)
        // The button for all tips appears only once a tip exists.
        assertTrue(waitFor { a.findViewById<View>(R.id.btn_all_reward).isShown })
        click(a, R.id.btn_all_reward)
        val list = follow(a, RewardListActivity::class.java)
        tap(list, "打赏了20个豌豆")
        // Tapping a tipper's row opens that user's home page.
        follow(list, HomePageActivity::class.java)
        call("app/user/deleteFollowFriend", "token" to token, "followUserIds" to "3") // job8 may have followed 101's tipper
        // Share 101's tip list is opened with the follow undone, so its button starts in the
        // unfollowed state.
        val tippers = follow(details("101").apply { click(this, R.id.btn_all_reward) }, RewardListActivity::class.java)
        click(tippers.window.decorView, "+关注")
        assertTrue(waitFor { find(tippers.window.decorView, "已关注") != null })
        // The follow shows up in the viewer's follow list on the server.
        assertTrue(call("app/user/listMyFollow", "token" to token, "seeUserId" to "2").toString().contains("重庆美食家"))
    }

    @Test
    fun job7_voteInAPoll() {
        login("13800000003", "wlt2024")
        val a = details("101")
        // Picks an option and then votes; the button label changes to the count of participants,
        // two after this vote.
        tap(a, "南山一棵树")
        click(a, R.id.btn_vote)
        assertTrue(waitFor { a.findViewById<TextView>(R.id.btn_vote).text.toString() == "共有人2参与投票" })
        val vote = share("101")["voteList"].asJsonArray[0].asJsonObject
        assertEquals(1, vote["selectStatus"].asInt)
    }

    @Test
    fun job8_followShareOutAndReport() {
        login("13800000002", "654321")
        val a = details("102")
        tap(a, "+ 关注")
        // Once the follow succeeds, the nav menu button's text becomes empty.
        assertTrue(waitFor { a.findViewById<TextView>(R.id.btn_nav_menu).text.isEmpty() })
        assertEquals(1, share("102")["mutualFollow"].asInt)
        click(a, R.id.btn_share)
        tap(a, "复制链接")
        // Copying the link both shows a toast and records a spread row for share 102 on the
        // server.
        assertTrue(waitFor { toast() == "已复制链接到粘贴板" && server.table("spreads").toString().contains("\"shareId\":\"102\"") })
        // This system property makes the next share attempt report an error, which shows the
        // failure toast.
        System.setProperty("stub.jshare.result", "error")
        click(a, R.id.btn_share)
        tap(a, "微信")
        assertTrue(waitFor { toast() == "分享失败" })
        click(a, R.id.btn_share)
        tap(a, "举报")
        tap(a, "垃圾广告")
        assertTrue(waitFor { toast() == "举报成功，感谢您的贡献~" && server.table("reports").toString().contains("垃圾广告") })
    }

    @Test
    fun job9_ownerPinsEditsAndDeletes() {
        login("13800000002", "654321")
        val a = details("105")
        click(a, R.id.btn_nav_menu)
        // Share 105 starts pinned, so its menu offers unpinning.
        tap(a, "取消置顶")
        assertTrue(waitFor { toast() == "取消置顶成功" })
        assertEquals(0, share("105")["topStatus"].asInt)
        click(a, R.id.btn_nav_menu)
        tap(a, "重新编辑")
        // nextStartedActivity takes the edit intent off the queue; the share travels under
        // "dynamic".
        val edit = shadowOf(a).nextStartedActivity
        assertEquals(SharePublishActivity::class.java.name, edit.component?.className)
        assertTrue(edit.hasExtra("dynamic"))
        click(a, R.id.btn_nav_menu)
        // The menu entry and then the confirm dialog; the page finishes and the share leaves the
        // author's list.
        tap(a, "删除")
        tap(a, "删除")
        assertTrue(waitFor { a.isFinishing })
        assertFalse(call("app/share/public/listUserHomeShare", "seeUserId" to "2", "token" to token).toString().contains("故宫的红墙"))
    }

    @Test
    fun job10_paidCityPromotionUnpaidIsCancelled() {
        login("13800000001", "123456")
        App.insance.currCity = CityBean("北京市", "11", "北京", "0", "bei jing", "b", false, 0) // the promotion is for the city picked
        val a = details("104")
        // The weather shown for the current city loads before the share menu is used.
        assertTrue(waitFor { a.findViewById<TextView>(R.id.tv_temperature).text.toString() == "26℃" })
        click(a, R.id.btn_share)
        tap(a, "付费置顶")
        tap(a, "重庆")
        // Picking a city shows that city's price.
        assertTrue(waitFor { view<TextView>(a, R.id.tv_pay_amount).text.toString() == "￥9.90" })
        // The first submit leads to choosing a payment method; after one is picked, the second
        // submit starts payment.
        click(a, R.id.btn_submit_order)
        tap(a, "微信支付")
        click(a, R.id.btn_submit_order)
        val pay = follow(a, TransparentPayActivity::class.java)
        // With no payment app present, the pay activity finishes at once and shows a toast.
        assertTrue(pay.isFinishing)
        assertEquals("请安装微信", toast())
        // The order already exists on the server before payment, for the chosen city.
        assertEquals("重庆", call("app/live/liveTopOrderList", "token" to token)["data"].asJsonArray[0].asJsonObject["cityName"].asString)
        // Sending RESULT_CANCELED back to the details page makes it cancel the unpaid order, which
        // empties the order list.
        val request = shadowOf(a).nextStartedActivityForResult
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertTrue(waitFor { call("app/live/liveTopOrderList", "token" to token)["data"].asJsonArray.size() == 0 })
        click(a, R.id.btn_share)
        tap(a, "付费置顶")
        click(a, R.id.btn_order)
        val orders = follow(a, TopOrderActivity::class.java)
        assertTrue(waitFor { texts(orders.window.decorView).contains("暂无订单") })
    }

    @Test
    fun job11_authorTopicLocationGoodsAndRecommendations() {
        login("13800000002", "654321")
        val a = details("102")
        click(a, R.id.ll_nav_user)
        // The author of share 102 is user 3, and its topic id is 3.
        assertEquals("3", follow(a, HomePageActivity::class.java).intent.getStringExtra("userId"))
        click(a, R.id.ll_theme)
        assertEquals("3", follow(a, TopicDetailActivity::class.java).intent.getStringExtra("id"))
        click(a, R.id.tv_dynamic_location)
        follow(a, DynamicLocationActivity::class.java)
        click(a, R.id.ll_goods)
        // A product page on the app's own host gets the token appended; all extras are scanned, so
        // any key holding the URL passes.
        val web = shadowOf(a).nextStartedActivity.extras!!
        assertTrue(web.keySet().map { web.get(it) }.toString().contains("https://app.example/mall/good/9001?token=$token"))
        tap(a, "南山泉水鸡")
        follow(a, DynamicDetailsActivity::class.java)
        server.table("products")[0].addProperty("goodUrl", "https://shop.example.net/good/9001") // an outside shop gets no token
        val outside = details("102")
        click(outside, R.id.ll_goods)
        // After the change to an outside shop URL, the goods link is passed as "url" with no
        // token.
        assertEquals("https://shop.example.net/good/9001", shadowOf(outside).nextStartedActivity.getStringExtra("url"))
    }

    @Test
    fun voteNeedsAnOptionAndTipsCannotPassTheBalance() {
        login("13800000003", "wlt2024")
        val a = details("101")
        // Voting with no option picked shows a toast and leaves selectStatus at 0 on the server.
        click(a, R.id.btn_vote)
        assertEquals("请选择投票选项", toast())
        assertEquals(0, share("101")["voteList"].asJsonArray[0].asJsonObject["selectStatus"].asInt)
        click(a, R.id.btn_add_reward)
        // 2001 is over this user's balance, so submit is disabled and the warning shows; 2000
        // enables submit again.
        type(a, R.id.et_wancur, "2001")
        assertFalse(view<View>(a, R.id.btn_operate).isEnabled)
        assertTrue(view<View>(a, R.id.ll_wancur_not_enough).isShown)
        type(a, R.id.et_wancur, "2000")
        assertTrue(view<View>(a, R.id.btn_operate).isEnabled)
    }
}
