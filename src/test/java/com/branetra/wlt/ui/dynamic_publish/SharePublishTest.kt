package com.branetra.wlt.ui.dynamic_publish

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branetra.wlt.R
import com.branetra.wlt.ServerTest
import com.branetra.wlt.ui.dynamic_publish.page.ShareLateRemindActivity
import com.branetra.wlt.ui.dynamic_publish.page.SharePublishActivity
import com.branetra.wlt.ui.dynamic_publish.page.ShareSearchRemindActivity
import com.branetra.wlt.ui.dynamic_publish.page.ShareThemeActivity
import com.branetra.wlt.ui.setting.page.FeedbackActivity
import com.branetra.wlt.ui.web.page.WebActivity
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class SharePublishTest : ServerTest() {

    @Test
    fun bannedUserGetsTheAppealPromptAndTheScreenCloses() {
        signIn()
        serverUser(1).addProperty("banShare", 2)
        try {
            val publish = Robolectric.buildActivity(SharePublishActivity::class.java).setup().get()
            assertTrue(waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnCancel).performClick()
            assertTrue(publish.isFinishing)
            assertEquals(FeedbackActivity::class.java.name, shadowOf(publish).nextStartedActivity.component!!.className)
        } finally {
            serverUser(1).addProperty("banShare", 1)
        }
    }

    @Test
    fun draftIsKeptOnPauseAndOnBackAndRestoredForTheSameUserAndSource() {
        signIn()
        val first = Robolectric.buildActivity(SharePublishActivity::class.java).setup()
        first.get().findViewById<EditText>(R.id.et_share_title).setText("半成品")
        first.pause().stop().destroy()
        val topicSource = Robolectric.buildActivity(SharePublishActivity::class.java, Intent().putExtra("from_src", "_TOPIC")).setup().get()
        assertEquals("", topicSource.findViewById<EditText>(R.id.et_share_title).text.toString())

        val second = Robolectric.buildActivity(SharePublishActivity::class.java).setup().get()
        assertEquals("半成品", second.findViewById<EditText>(R.id.et_share_title).text.toString())
        second.findViewById<View>(R.id.btn_back).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnCancel).performClick()
        assertTrue(second.isFinishing)

        val third = Robolectric.buildActivity(SharePublishActivity::class.java).setup().get()
        assertEquals("", third.findViewById<EditText>(R.id.et_share_title).text.toString())
        third.findViewById<EditText>(R.id.et_share_title).setText("存一下")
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
        pick(publish, ShareThemeActivity::class.java) { clickText(it, "山城夜景") }
        assertEquals("山城夜景", publish.findViewById<TextView>(R.id.tv_share_theme).text.toString())

        publish.findViewById<View>(R.id.btn_keyboard_at).performClick()
        pick(publish, ShareLateRemindActivity::class.java) { remind ->
            assertTrue(waitFor { texts(remind.window.decorView).containsAll(listOf("最近@", "L", "C")) })
            remind.findViewById<View>(R.id.et_search).performClick()
            pick(remind, ShareSearchRemindActivity::class.java) {
                it.findViewById<EditText>(R.id.et_search).setText("阿木")
                assertTrue(waitFor { texts(it.window.decorView).contains("阿木") })
                clickText(it, "阿木")
            }
            remind.findViewById<View>(R.id.btn_operate).performClick()
        }
        assertEquals("@阿木 ", publish.findViewById<EditText>(R.id.et_share_content).text.toString())
    }

    @Test
    fun voteEditorAddsAVoteWithItsRules() {
        signIn()
        val publish = Robolectric.buildActivity(SharePublishActivity::class.java).setup().get()
        publish.findViewById<View>(R.id.btn_keyboard_vote).performClick()
        clickText(publish, "添加")
        assertEquals("请填写投票标题", ShadowToast.getTextOfLatestToast())
        publish.findViewById<EditText>(R.id.et_title).setText("去哪儿")
        clickText(publish, "添加")
        assertEquals("请填写完整投票选项信息", ShadowToast.getTextOfLatestToast())
        val options = publish.findViewById<RecyclerView>(R.id.rv_options)
        waitFor { options.childCount == 2 }
        (0 until 2).forEach { options.getChildAt(it).findViewById<EditText>(R.id.et_option).setText("选项$it") }
        clickText(publish, "添加")
        assertEquals("请选择选择类型", ShadowToast.getTextOfLatestToast())
        publish.findViewById<View>(R.id.btn_option_type).performClick()
        publish.findViewById<NumberPicker>(R.id.picker).value = 1
        clickText(publish, "确定")
        assertEquals("最多选2项", publish.findViewById<TextView>(R.id.tv_option_type).text.toString())
        clickText(publish, "添加")
        assertTrue(publish.findViewById<View>(R.id.rl_vote).isShown)
        assertEquals("2个选项/多选", publish.findViewById<TextView>(R.id.tv_vote_option).text.toString())

        publish.findViewById<View>(R.id.rl_vote).performClick()
        repeat(9) { publish.findViewById<View>(R.id.btn_add_option).performClick() }
        assertEquals("最多支持10个选项", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun sellSwitchShowsProductButtonAndTheChosenProductIsShown() {
        signIn()
        val publish = Robolectric.buildActivity(SharePublishActivity::class.java).setup().get()
        assertTrue(waitFor { publish.findViewById<View>(R.id.btn_share_product).isShown })
        publish.findViewById<View>(R.id.btn_share_product).performClick()
        val web = shadowOf(publish).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        LiveEventBus.get<String>("EVENT_PRODUCT_CALLBACK").post("""{"id":"7","name":"火锅底料"}""")
        assertTrue(waitFor { publish.findViewById<TextView>(R.id.tv_share_product).text.toString() == "火锅底料" })
    }

    @Test
    fun publishChecksMediaTitleAndCircleInOrder() {
        signIn()
        val publish = Robolectric.buildActivity(SharePublishActivity::class.java).setup().get()
        val send = publish.findViewById<View>(R.id.btn_share_publish)
        send.performClick()
        assertEquals("请至少选择一张图片或视频分享", ShadowToast.getTextOfLatestToast())
        pickPhotos(publish, photo("b.png", 20, 20))
        send.performClick()
        assertEquals("写上标题更容易被推荐哦", ShadowToast.getTextOfLatestToast())
        publish.findViewById<EditText>(R.id.et_share_title).setText("只差圈子")
        send.performClick()
        assertEquals("请添加分享圈子", ShadowToast.getTextOfLatestToast())
        assertFalse(publish.isFinishing)
    }

    // ---- helpers ----

    private fun photo(name: String, w: Int, h: Int): File = File(RuntimeEnvironment.getApplication().cacheDir, name).apply {
        ImageIO.write(BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", this)
    }

    /** Taps the grid's add cell, chooses pictures and answers the picker as PictureSelector does. */
    private fun pickPhotos(publish: SharePublishActivity, vararg files: File) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val grid = publish.findViewById<RecyclerView>(R.id.rv_share_photo)
        waitFor { grid.findViewHolderForAdapterPosition(0) != null }
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_add).performClick()
        clickText(publish, "上传图片文件")
        PictureSelectionConfig.listener.onResult(files.map { LocalMedia().apply { path = it.path } }.toMutableList())
    }

    /** Lets [act] choose in the screen that [from] opened for a result and hands the result back to [from]. */
    private fun <T : Activity> pick(from: Activity, type: Class<T>, act: (T) -> Unit) {
        waitFor { shadowOf(from).peekNextStartedActivityForResult() != null }
        val started = shadowOf(from).nextStartedActivityForResult
        assertEquals(type.name, started.intent.component!!.className)
        val picker = Robolectric.buildActivity(type, started.intent).setup().get()
        act(picker)
        assertTrue(picker.isFinishing)
        shadowOf(from).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    private fun clickText(activity: Activity, text: String) {
        waitFor { find(activity.window.decorView, text) != null }
        var view: View? = find(activity.window.decorView, text) ?: throw AssertionError("no \"$text\" in ${texts(activity.window.decorView)}")
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
    }

    /** The last shown label with [text] (not a typed field), so a popup wins over the screen below it. */
    private fun find(view: View, text: String): View? = when {
        !view.isShown -> null
        view is TextView && view !is EditText && view.text.toString() == text -> view
        view is ViewGroup -> (view.childCount - 1 downTo 0).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /** The server's own record of a user, for setting up states the app cannot reach. */
    private fun serverUser(id: Int): JsonObject {
        val field = generateSequence<Class<*>>(server.javaClass) { it.superclass }.first { c -> c.declaredFields.any { it.name == "db" } }
            .getDeclaredField("db").apply { isAccessible = true }
        return (field.get(server) as JsonObject).getAsJsonArray("users").map { it.asJsonObject }.first { it["userId"].asInt == id }
    }
}
