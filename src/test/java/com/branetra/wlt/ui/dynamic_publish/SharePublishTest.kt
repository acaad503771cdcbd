/*
 * Exercises SharePublishActivity against the test server: its form checks, drafts, the topic,
 * mention, location, circle and product pickers, the vote editor, and real publishing of photos
 * and video. Screens opened for a result are run by pick, which builds the started activity from
 * its intent, lets the test act in it, then hands the picker's result code and intent back to the
 * caller. Media are chosen by calling PictureSelectionConfig.listener.onResult directly with files
 * the test created. Video frames and duration come from ShadowMediaMetadataRetriever. Tests that
 * upload call agreed first so the SDK set-up has run. Network loss is simulated by calling the
 * registered network callbacks by hand.
 */
package com.branetra.wlt.ui.dynamic_publish

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.ConnectivityManager
import android.os.Environment
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branetra.wlt.AppConfig
import com.branetra.wlt.R
import com.branetra.wlt.ServerTest
import com.branetra.wlt.ui.InitHelper
import com.branetra.wlt.ui.dynamic_details.page.DynamicDetailsActivity
import com.branetra.wlt.ui.dynamic_publish.page.ShareCircleActivity
import com.branetra.wlt.ui.dynamic_publish.page.ShareLateRemindActivity
import com.branetra.wlt.ui.dynamic_publish.page.ShareLocationActivity
import com.branetra.wlt.ui.dynamic_publish.page.SharePublishActivity
import com.branetra.wlt.ui.dynamic_publish.page.ShareSearchRemindActivity
import com.branetra.wlt.ui.dynamic_publish.page.ShareThemeActivity
import com.branetra.wlt.ui.main.page.MainActivity
import com.branetra.wlt.ui.main.page.find.FindTopicFragment
import com.branetra.wlt.ui.setting.page.FeedbackActivity
import com.branetra.wlt.ui.web.page.WebActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.ServerSocket
import java.net.SocketAddress
import java.net.URI
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

@RunWith(RobolectricTestRunner::class)
class SharePublishTest : ServerTest() {

    @Test
    fun bannedUserGetsTheAppealPromptAndTheScreenCloses() {
        signIn()
        // Edits the server's user row in place, so the ban applies to the next request for user 1.
        val user = server.table("users").first { it["userId"].asInt == 1 }
        // The finally block puts banShare back to 1 even when an assertion fails.
        user.addProperty("banShare", 2)
        try {
            val publish = Robolectric.buildActivity(SharePublishActivity::class.java).setup().get()
            assertTrue(waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
            // Cancelling this dialog closes the publish screen and starts FeedbackActivity.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnCancel).performClick()
            assertTrue(publish.isFinishing)
            assertEquals(FeedbackActivity::class.java.name, shadowOf(publish).nextStartedActivity.component!!.className)
        } finally {
            user.addProperty("banShare", 1)
        }
    }

    @Test
    fun draftIsKeptOnPauseAndOnBackAndRestoredForTheSameUserAndSource() {
        signIn()
        val first = Robolectric.buildActivity(SharePublishActivity::class.java).setup()
        first.get().findViewById<EditText>(R.id.et_share_title).setText("半成品")
        // Pausing and destroying the first screen must leave its title saved as a draft.
        first.pause().stop().destroy()
        // A screen opened with from_src _TOPIC starts empty, so drafts are kept per source.
        val topicSource = Robolectric.buildActivity(SharePublishActivity::class.java, Intent().putExtra("from_src", "_TOPIC")).setup().get()
        assertEquals("", topicSource.findViewById<EditText>(R.id.et_share_title).text.toString())

        val second = Robolectric.buildActivity(SharePublishActivity::class.java).setup().get()
        assertEquals("半成品", second.findViewById<EditText>(R.id.et_share_title).text.toString())
        second.findViewById<View>(R.id.btn_back).performClick()
        // Back followed by the dialog's cancel closes the screen and drops the draft, which is why
        // the third screen starts empty.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnCancel).performClick()
        assertTrue(second.isFinishing)

        val third = Robolectric.buildActivity(SharePublishActivity::class.java).setup().get()
        assertEquals("", third.findViewById<EditText>(R.id.et_share_title).text.toString())
        third.findViewById<EditText>(R.id.et_share_title).setText("存一下")
        // btn_save stores the draft, shows the toast and closes; the fourth screen restores it.
        third.findViewById<View>(R.id.btn_save).performClick()
        assertEquals("分享内容已储存至草稿箱", ShadowToast.getTextOfLatestToast())
        assertTrue(third.isFinishing)
        val fourth = Robolectric.buildActivity(SharePublishActivity::class.java).setup().get()
        assertEquals("存一下", fourth.findViewById<EditText>(R.id.et_share_title).text.toString())
    }

    @Test
    fun topicPickerAndMentionSearchFillTheForm() {
        signIn()
        val publish = Robolectric.buildActivity(SharePublishActivity::class.java).setup().get()
        publish.findViewById<View>(R.id.btn_share_theme).performClick()
        pick(publish, ShareThemeActivity::class.java) { click(it.window.decorView, "山城夜景", last = true) }
        assertEquals("山城夜景", publish.findViewById<TextView>(R.id.tv_share_theme).text.toString())

        publish.findViewById<View>(R.id.btn_keyboard_at).performClick()
        pick(publish, ShareLateRemindActivity::class.java) { remind ->
            assertTrue(waitFor { texts(remind.window.decorView).containsAll(listOf("最近@", "L", "C")) })
            remind.findViewById<View>(R.id.et_search).performClick()
            pick(remind, ShareSearchRemindActivity::class.java) {
                it.findViewById<EditText>(R.id.et_search).setText("阿木")
                assertTrue(waitFor { texts(it.window.decorView).contains("阿木") })
                click(it.window.decorView, "阿木", last = true)
            }
            remind.findViewById<View>(R.id.btn_operate).performClick()
        }
        // The chosen user is inserted as @name followed by one space.
        assertEquals("@阿木 ", publish.findViewById<EditText>(R.id.et_share_content).text.toString())
    }

    @Test
    fun voteEditorAddsAVoteWithItsRules() {
        signIn()
        val publish = Robolectric.buildActivity(SharePublishActivity::class.java).setup().get()
        publish.findViewById<View>(R.id.btn_keyboard_vote).performClick()
        // The add button checks in a fixed order: the title first, then both options, then the
        // choice type. Each run stops at the first missing item.
        click(publish.window.decorView, "添加", last = true)
        assertEquals("请填写投票标题", ShadowToast.getTextOfLatestToast())
        publish.findViewById<EditText>(R.id.et_title).setText("去哪儿")
        click(publish.window.decorView, "添加", last = true)
        assertEquals("请填写完整投票选项信息", ShadowToast.getTextOfLatestToast())
        val options = publish.findViewById<RecyclerView>(R.id.rv_options)
        // Waits for the two default option rows; the result is not asserted.
        waitFor { options.childCount == 2 }
        (0 until 2).forEach { options.getChildAt(it).findViewById<EditText>(R.id.et_option).setText("选项$it") }
        click(publish.window.decorView, "添加", last = true)
        assertEquals("请选择选择类型", ShadowToast.getTextOfLatestToast())
        publish.findViewById<View>(R.id.btn_option_type).performClick()
        // Picker value 1 gives the label for at most 2 choices, which makes the vote multiple
        // choice.
        publish.findViewById<NumberPicker>(R.id.picker).value = 1
        click(publish.window.decorView, "确定", last = true)
        assertEquals("最多选2项", publish.findViewById<TextView>(R.id.tv_option_type).text.toString())
        click(publish.window.decorView, "添加", last = true)
        assertTrue(publish.findViewById<View>(R.id.rl_vote).isShown)
        assertEquals("2个选项/多选", publish.findViewById<TextView>(R.id.tv_vote_option).text.toString())

        publish.findViewById<View>(R.id.rl_vote).performClick()
        // The editor already holds 2 options. Adds one to eight bring it to 10, so the ninth add
        // is refused with the limit toast.
        repeat(9) { publish.findViewById<View>(R.id.btn_add_option).performClick() }
        assertEquals("最多支持10个选项", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun sellSwitchShowsProductButtonAndTheChosenProductIsShown() {
        signIn()
        val publish = Robolectric.buildActivity(SharePublishActivity::class.java).setup().get()
        // The product button appears only once the sell setting has loaded, hence the wait.
        assertTrue(waitFor { publish.findViewById<View>(R.id.btn_share_product).isShown })
        publish.findViewById<View>(R.id.btn_share_product).performClick()
        val web = shadowOf(publish).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        // Posts, as a JSON string, the event the web page would send; only name is checked on
        // screen.
        LiveEventBus.get<String>("EVENT_PRODUCT_CALLBACK").post("""{"id":"7","name":"火锅底料"}""")
        assertTrue(waitFor { publish.findViewById<TextView>(R.id.tv_share_product).text.toString() == "火锅底料" })
    }

    @Test
    fun publishChecksMediaTitleAndCircleInOrder() {
        signIn()
        val publish = Robolectric.buildActivity(SharePublishActivity::class.java).setup().get()
        val send = publish.findViewById<View>(R.id.btn_share_publish)
        send.performClick()
        // Send checks in a fixed order: media, then title, then circle. Each click reports only
        // the first missing item, and the screen stays open.
        assertEquals("请至少选择一张图片或视频分享", ShadowToast.getTextOfLatestToast())
        pickPhotos(publish, photo("b.png", 20, 20))
        send.performClick()
        assertEquals("写上标题更容易被推荐哦", ShadowToast.getTextOfLatestToast())
        publish.findViewById<EditText>(R.id.et_share_title).setText("只差圈子")
        send.performClick()
        assertEquals("请添加分享圈子", ShadowToast.getTextOfLatestToast())
        assertFalse(publish.isFinishing)
    }

    @Test
    fun locationPickerOffersNearbyPlacesAndFindsPlacesByKeywordInTheCity() {
        signIn()
        AppConfig.saveAgreementAccepted(true)
        InitHelper.init(RuntimeEnvironment.getApplication()) // as App starts once the agreement is accepted
        // The SDKs are set up and location permission is granted before the screen opens, so the
        // picker can list nearby places.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val publish = Robolectric.buildActivity(SharePublishActivity::class.java).setup().get()
        val shown = publish.findViewById<TextView>(R.id.tv_share_location)
        publish.findViewById<View>(R.id.btn_share_location).performClick()
        pick(publish, ShareLocationActivity::class.java) { click(it.window.decorView, "解放碑") }
        assertEquals("解放碑", shown.text.toString())

        publish.findViewById<View>(R.id.btn_share_location).performClick()
        pick(publish, ShareLocationActivity::class.java) {
            assertTrue(waitFor { find(it.window.decorView, "重庆市") != null }) // the fix's city scopes the search
            it.findViewById<EditText>(R.id.et_search).setText("南山")
            click(it.window.decorView, "南山一棵树观景台")
        }
        assertEquals("南山一棵树观景台", shown.text.toString())
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp") // the header and the whole first page of the grid on screen
    fun publishWithPhotosUploadsThemSavesTheShareAndTheDiscoverStripShowsItFinish() {
        agreed()
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Searches top-level fragments and their children for the FindTopicFragment whose type is
        // -1, whose view holds the upload strip.
        val discover = main.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .first { it is FindTopicFragment && it.requireArguments().getString("type") == "-1" }.requireView()
        // Waits for the feed's first load so that the new share can be told apart from the
        // existing items.
        assertTrue(waitFor { texts(discover).contains("解放碑老火锅") })
        val screen = Robolectric.buildActivity(SharePublishActivity::class.java).setup()
        val publish = screen.get()
        val a = photo("a.png", 40, 30)
        pickPhotos(publish, a, photo("b.png", 20, 20))
        publish.findViewById<EditText>(R.id.et_share_title).setText("江边晚风")
        publish.findViewById<EditText>(R.id.et_share_content).setText("吹吹风")
        publish.findViewById<View>(R.id.btn_share_circle).performClick()
        pick(publish, ShareCircleActivity::class.java) { click(it.window.decorView, "风景", last = true) }
        publish.findViewById<View>(R.id.btn_share_publish).performClick()
        assertTrue(publish.isFinishing)
        screen.pause().stop().destroy() // as Android closes a finished screen
        val strip = discover.findViewById<View>(R.id.fl_publish_progress)
        // The strip shows while the upload runs and hides within 15 s once it ends.
        assertTrue(waitFor { strip.isShown })
        assertTrue(waitFor(15000) { !strip.isShown })
        assertTrue(waitFor { texts(discover).contains("江边晚风") })
        val row = server.table("shares").last()
        // imgSize is 40×30, the size of a.png, so it comes from the first photo picked, not from
        // b.png at 20×20.
        assertEquals(listOf("江边晚风", "2", """{"width":40,"height":30}"""), listOf("shareTitle", "typeId", "imgSize").map { row[it].asString })
        val first = row.getAsJsonArray("shareImgs")[0].asString
        // The first stored image ends in /a.png and its bytes match the local file, so order and
        // content survive the upload.
        assertTrue(first, first.endsWith("/a.png") && URL(first).readBytes().contentEquals(a.readBytes()))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the GIF cover reads the frames' pixels
    fun publishAVideoUploadsTheVideoThenItsGifCoverAndSaves() {
        agreed()
        signIn()
        val screen = Robolectric.buildActivity(SharePublishActivity::class.java).setup()
        val publish = screen.get()
        val video = video("trip.mp4")
        // The picker's limit is 91 s once divided by 1000, while the tip names 90 s.
        assertEquals("暂不支持90秒以上的视频，请合理控制时长" to 91, chooseVideo(publish, video))
        val cover = publish.findViewById<View>(R.id.iv_video_photo)
        // The cover view's tag becomes a .gif file once the cover has been made from the frames.
        assertTrue(waitFor { (cover.tag as? File)?.name?.endsWith(".gif") == true })
        publish.findViewById<EditText>(R.id.et_share_title).setText("江上游船")
        publish.findViewById<View>(R.id.btn_share_circle).performClick()
        pick(publish, ShareCircleActivity::class.java) { click(it.window.decorView, "旅行", last = true) }
        publish.findViewById<View>(R.id.btn_share_publish).performClick()
        assertTrue(publish.isFinishing)
        screen.pause().stop().destroy()
        assertTrue(waitFor(15000) { server.table("shares").last()["shareTitle"].asString == "江上游船" })
        val row = server.table("shares").last()
        // The duration of 15 comes from the 15000 set as metadata in video().
        assertEquals(15, row["videoDuration"].asInt)
        assertTrue(URL(row["shareVideo"].asString).readBytes().contentEquals(video.readBytes()))
        // Checks the first three bytes for the GIF signature, so the cover was stored as a GIF.
        assertTrue(row["homeImg"].asString, URL(row["homeImg"].asString).readBytes().copyOf(3).contentEquals("GIF".toByteArray()))
    }

    @Test
    fun videoLengthIsLimitedTo30SecondsUntilTheUserIsAuthenticated() {
        signIn("13800000002", "654321")
        val publish = Robolectric.buildActivity(SharePublishActivity::class.java).setup().get()
        // For this account the limits are 30 in the tip and 31 in the picker, against 90 and 91
        // for the other account.
        assertEquals("暂不支持30秒以上的视频，请合理控制时长" to 31, chooseVideo(publish, null))
    }

    @Test
    fun losingTheNetworkDuringAnUploadCancelsItFiveSecondsLater() {
        agreed()
        signIn()
        // No answer comes while the network is gone: the object upload waits on a socket that never replies.
        val hole = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))
        val sent = AtomicBoolean()
        val closedAt = AtomicLong() // on the app's clock
        // Accepts one connection, marks it sent and reads until the app closes it, then records
        // the time on SystemClock so it can be compared with lost.
        thread { hole.accept().use { sent.set(true); it.getInputStream().readBytes(); closedAt.set(SystemClock.uptimeMillis()) } }
        val selector = ProxySelector.getDefault()
        ProxySelector.setDefault(object : ProxySelector() {
            // Only requests to localhost go through the silent socket as an HTTP proxy; all other
            // hosts connect directly.
            override fun select(uri: URI) = listOf(if (uri.host == "localhost") Proxy(Proxy.Type.HTTP, hole.localSocketAddress) else Proxy.NO_PROXY)
            override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {}
        })
        try {
            val network = ShadowNetwork.newInstance(0)
            callbacks().forEach { it.onAvailable(network) } // as Android reports the network in use
            val publish = Robolectric.buildActivity(SharePublishActivity::class.java).setup().get()
            pickPhotos(publish, photo("c.png", 20, 20))
            publish.findViewById<EditText>(R.id.et_share_title).setText("断网了")
            publish.findViewById<View>(R.id.btn_share_circle).performClick()
            pick(publish, ShareCircleActivity::class.java) { click(it.window.decorView, "风景", last = true) }
            publish.findViewById<View>(R.id.btn_share_publish).performClick()
            assertTrue(waitFor { sent.get() })
            // Taken on the same clock as closedAt, just before the loss is reported.
            val lost = SystemClock.uptimeMillis()
            callbacks().forEach { it.onLost(network) }
            assertTrue(waitFor(10000) { closedAt.get() > 0 })
            // At least 5000 ms must pass between onLost and the socket closing.
            assertTrue("cancelled after ${closedAt.get() - lost} ms", closedAt.get() - lost >= 5000)
            assertFalse(server.table("shares").any { it["shareTitle"].asString == "断网了" })
            assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "上传失败，请重试" })
        } finally {
            // Puts the default selector back and closes the socket even if an assertion failed.
            ProxySelector.setDefault(selector)
            hole.close()
        }
    }

    @Test
    fun editingAPhotoShareFromItsDetailsSavesTheChanges() {
        signIn()
        // The details screen loads share 101, whose edit form is checked below.
        val details = Robolectric.buildActivity(DynamicDetailsActivity::class.java, Intent().putExtra("shareId", "101")).setup().get()
        assertTrue(waitFor { details.findViewById<TextView>(R.id.tv_user_name).text.isNotEmpty() })
        details.findViewById<View>(R.id.btn_nav_menu).performClick()
        click(details.window.decorView, "重新编辑", last = true)
        val edit = follow(details, SharePublishActivity::class.java)
        assertEquals("洪崖洞的夜", edit.findViewById<EditText>(R.id.et_share_title).text.toString())
        // The count includes the add cell at position 0 that pickPhotos taps, so 3 items mean the
        // share's 2 images.
        assertEquals(3, edit.findViewById<RecyclerView>(R.id.rv_share_photo).adapter!!.itemCount)
        edit.findViewById<EditText>(R.id.et_share_title).setText("洪崖洞的夜景")
        edit.findViewById<View>(R.id.btn_share_publish).performClick()
        assertTrue(edit.isFinishing)
        val share = server.table("shares").first { it["shareId"].asInt == 101 }
        assertTrue(waitFor { share["shareTitle"].asString == "洪崖洞的夜景" })
        assertEquals(2, share.getAsJsonArray("shareImgs").size())
    }

    // ---- helpers ----

    /** The user accepted the privacy agreement, so App started the SDKs (the OSS client takes their context). */
    private fun agreed() {
        AppConfig.saveAgreementAccepted(true)
        InitHelper.init(RuntimeEnvironment.getApplication())
    }

    /**
     * The callbacks the app registered with ConnectivityManager, as a list.
     */
    private fun callbacks() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).networkCallbacks.toList()

    /** A 15 s video file whose frames the platform's retriever gives back. */
    private fun video(name: String): File = File(RuntimeEnvironment.getApplication().cacheDir, name).apply {
        // 4096 bytes of filler, used only to compare the uploaded video with the local file.
        writeBytes(ByteArray(4096) { it.toByte() })
        val frame = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        val out = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "wlt/$name").path // the transcoded copy
        // The source path gets one frame at time 0; the transcoded path gets fifteen frames, at
        // it*1000 for it = 0, 100, … 1400, and a duration of 15000.
        ShadowMediaMetadataRetriever.addFrame(path, 0, frame)
        (0L until 1500L step 100).forEach { ShadowMediaMetadataRetriever.addFrame(out, it * 1000, frame) }
        ShadowMediaMetadataRetriever.addMetadata(out, MediaMetadataRetriever.METADATA_KEY_DURATION, "15000")
    }

    /** Opens the video picker from the grid's add cell; returns its length tip and the picker's longest video. */
    private fun chooseVideo(publish: SharePublishActivity, file: File?): Pair<String, Int> {
        allowStorage()
        val grid = publish.findViewById<RecyclerView>(R.id.rv_share_photo)
        // The wait result is ignored; the !! on the next line fails if the cell never appeared.
        waitFor { grid.findViewHolderForAdapterPosition(0) != null }
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_add).performClick()
        click(publish.window.decorView, "上传视频文件", last = true)
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        val tip = dialog.findViewById<TextView>(R.id.tvContent).text.toString()
        click(dialog.window!!.decorView, "我知道了")
        // With file null only the tip is read and no video is handed to the picker listener.
        if (file != null) PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { path = file.path }))
        // videoMaxSecond is divided by 1000 to give the whole number compared in the tests.
        return tip to PictureSelectionConfig.getInstance().videoMaxSecond / 1000
    }

    /** Taps the grid's add cell, chooses pictures and answers the picker as PictureSelector does. */
    private fun pickPhotos(publish: SharePublishActivity, vararg files: File) {
        allowStorage()
        val grid = publish.findViewById<RecyclerView>(R.id.rv_share_photo)
        waitFor { grid.findViewHolderForAdapterPosition(0) != null }
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_add).performClick()
        click(publish.window.decorView, "上传图片文件", last = true)
        // The files reach the listener in the order given, so the first file becomes the first
        // image of the share.
        PictureSelectionConfig.listener.onResult(files.map { LocalMedia().apply { path = it.path } }.toMutableList())
    }

    /** Lets [act] choose in the screen that [from] opened for a result and hands the result back to [from]. */
    private fun <T : Activity> pick(from: Activity, type: Class<T>, act: (T) -> Unit) {
        // Waits until from has started a screen for a result, then takes that intent and checks
        // that it targets type.
        waitFor { shadowOf(from).peekNextStartedActivityForResult() != null }
        val started = shadowOf(from).nextStartedActivityForResult
        assertEquals(type.name, started.intent.component!!.className)
        // The picker is built from the exact intent from sent, so it sees the same extras.
        val picker = Robolectric.buildActivity(type, started.intent).setup().get()
        act(picker)
        assertTrue(picker.isFinishing)
        // Hands the picker's result code and intent to from as onActivityResult, as Android would
        // once the picker finishes.
        shadowOf(from).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }
}
