/*
 * Tests three identity applications, creator, personal and organisation, each reached through an
 * app link handed to the auth index's WebView client. Each test signs in, fills fields with type,
 * picks options with choose, fills image slots with upload and submits. It then reads the server
 * record with auth for the matching type and compares fields and uploaded image bytes. The
 * personal and organisation tests then reopen the form, find it locked with the cancel action, and
 * cancel it. The Before method accepts the agreement before every test.
 */
package com.branetra.wlt.ui.user_auth

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.branetra.wlt.R
import com.branetra.wlt.ServerTest
import com.branetra.wlt.ui.user_auth.page.AuthIndexActivity
import com.branetra.wlt.ui.user_auth.page.ExcellentAuthActivity
import com.branetra.wlt.ui.user_auth.page.MechanismAuthActivity
import com.branetra.wlt.ui.user_auth.page.PersonalAuthActivity
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class UserAuthTest : ServerTest() {
    @Before
    fun agreed() = acceptAgreement()

    @Test
    fun creatorShowsItsConditionsAndAsksBeforeReplacingAnotherIdentity() {
        val token = signIn().token
        val creator = open("app://authenticate.creator", ExcellentAuthActivity::class.java)
        // The conditions list is expected to show "2/100" with "未达标" for this user.
        assertTrue(waitFor { texts(creator.window.decorView).containsAll(listOf("粉丝数", "2/100", "未达标", "发布动态数")) })
        type(creator, R.id.edtName to "赵六", R.id.edtMobile to "13800000001")
        creator.findViewById<View>(R.id.tvCommit).performClick()
        // The missing ID number is reported first; once it is filled, the replace-identity
        // question appears, because this user already holds another identity.
        assertEquals("请输入证件号码", dialogText())
        type(creator, R.id.edtCardCode to "11010119900307803X")
        creator.findViewById<View>(R.id.tvCommit).performClick()
        assertEquals("要放弃原认证吗？", dialogTitle())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSubmit).performClick()
        assertTrue(waitFor { dialogTitle() == "申请已提交，请关注系统消息" })
        // Creator applications are stored under authType 6; the personal and organisation tests
        // use 2 and 4.
        val auth = auth(token, 6)!!.asJsonObject
        assertEquals("赵六", auth["realName"].asString)
        assertEquals(0, auth["cardType"].asInt)
    }

    @Test
    fun personalCertificationUploadsItsImagesAppliesAndCanBeCancelled() {
        val token = signIn().token
        val form = open("app://identity.personal", PersonalAuthActivity::class.java)
        // A tag of "submit" on tvCommit marks the form as ready for a new application; a locked
        // form shows the cancel text instead.
        assertTrue(waitFor { form.findViewById<View>(R.id.tvCommit).tag == "submit" })
        type(form, R.id.edtName to "钱七", R.id.edtMobile to "13800000001", R.id.edtCardCode to "E12345678",
            R.id.edtMechanism to "山城登山协会", R.id.edtProfessional to "领队")
        // Both pickers take index 1, yet the record later holds category 2 and cardType 2, so the
        // stored values are not the picker indices.
        choose(form, R.id.tvAuthType, 1)
        choose(form, R.id.tvCardType, 1)
        form.findViewById<View>(R.id.tvCommit).performClick()
        // Images are checked after the text fields, and this message shows the material image is
        // required.
        assertEquals("请上传职业证明材料", dialogText())
        // Each slot pairs its view id with a getter for the URL the form stores; the files come
        // back in slot order, which assertImages relies on.
        val images = upload(form, R.id.imgMaterial to { form.occupationImg }, R.id.imgCardFront to { form.frontImg },
            R.id.imgCardBack to { form.backImg })
        apply(form)
        val auth = auth(token, 2)!!.asJsonObject
        assertEquals(listOf("钱七", "山城登山协会", "领队"), listOf("realName", "organization", "professional").map { auth[it].asString })
        assertEquals(2, auth["category"].asInt) // 行业专家
        assertEquals(2, auth["cardType"].asInt) // 护照
        assertImages(auth, images)

        val again = open("app://identity.personal", PersonalAuthActivity::class.java)
        assertTrue(waitFor { again.findViewById<TextView>(R.id.tvCommit).text == "取消认证" })
        assertTrue(texts(again.window.decorView).containsAll(listOf("钱七", "行业专家", "护照")))
        assertFalse(again.findViewById<View>(R.id.edtName).isEnabled)
        cancel(again)
        // After cancelling, the data is either JSON null or absent, and both pass.
        assertTrue(auth(token, 2)?.isJsonNull != false)
        // authType 0 on the user means no identity remains.
        assertEquals(0, serverUser(token)["authType"].asInt)
    }

    @Test
    fun organisationCertificationChecksItsFieldsUploadsAppliesAndCanBeCancelled() {
        // Signs in as another user, which is why the commit below goes through without the replace
        // question.
        val token = signIn("13800000002", "654321").token
        val form = open("app://identity.enterprise", MechanismAuthActivity::class.java)
        assertTrue(waitFor { form.findViewById<View>(R.id.tvCommit).tag == "submit" })
        type(form, R.id.edtName to "孙八", R.id.edtMobile to "13800000002", R.id.edtCardCode to "11010119900307803X",
            R.id.edtMechanism to "江北物流有限公司")
        form.findViewById<View>(R.id.tvCommit).performClick()
        assertEquals("请输入社会信用代码", dialogText())
        type(form, R.id.edtOrganizationNo to "91500000MA5U000000")
        val images = upload(form, R.id.imgMaterial to { form.occupationImg }, R.id.imgCardFront to { form.frontImg },
            R.id.imgCardBack to { form.backImg })
        form.findViewById<View>(R.id.tvCommit).performClick() // no identity yet: sent without asking
        assertTrue(waitFor { dialogTitle() == "申请已提交，请关注系统消息" })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSubmit).performClick()
        // Confirming the submitted dialog finishes the form.
        assertTrue(form.isFinishing)
        val auth = auth(token, 4)!!.asJsonObject
        assertEquals(listOf("江北物流有限公司", "91500000MA5U000000", "孙八"), listOf("organization", "organizationNo", "realName").map { auth[it].asString })
        assertImages(auth, images)

        val again = open("app://identity.enterprise", MechanismAuthActivity::class.java)
        assertTrue(waitFor { again.findViewById<TextView>(R.id.tvCommit).text == "取消认证" })
        cancel(again)
        assertTrue(auth(token, 4)?.isJsonNull != false)
    }

    private fun <T : Activity> open(link: String, type: Class<T>): T {
        val index = Robolectric.buildActivity(AuthIndexActivity::class.java).setup().get()
        val web = index.findViewById<WebView>(R.id.webView)
        // Calls the client's URL hook directly with the app link, so the index starts the matching
        // form without loading a page.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link)
        return follow(index, type)
    }

    /** Chooses the option at [index] in the picker that the field opens. */
    private fun choose(activity: Activity, field: Int, index: Int) {
        activity.findViewById<View>(field).performClick()
        val picker = ShadowAlertDialog.getLatestAlertDialog()
        // Sets the value on the first NumberPicker in the dialog's views, then confirms; a dialog
        // without a picker makes !! throw.
        numberPicker(picker.window!!.decorView)!!.value = index
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /**
     * Depth-first: returns the view if it is a picker, otherwise the first match among its
     * children, or null for a leaf that is not a picker.
     */
    private fun numberPicker(view: View): NumberPicker? = if (view is NumberPicker) view
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { numberPicker(group.getChildAt(it)) } }

    /** Picks a new image for each slot as the gallery answers, and waits until the slot holds its uploaded URL. */
    private fun upload(form: Activity, vararg slots: Pair<Int, () -> String>): List<File> {
        // allowStorage runs before any slot is clicked; the gallery's answer is then injected
        // through the library's global listener.
        allowStorage()
        return slots.mapIndexed { i, (slot, url) ->
            val image = photo("proof$i.png", 8 + i)
            form.findViewById<View>(slot).performClick()
            PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { path = image.path }))
            // Waits until the form's stored URL ends with this file's name, which shows the upload
            // result reached the slot.
            assertTrue(waitFor { url().endsWith(image.name) })
            image
        }
    }

    private fun apply(form: Activity) {
        form.findViewById<View>(R.id.tvCommit).performClick()
        // apply expects an existing identity, so it always passes through the replace question
        // before the submitted dialog.
        assertEquals("要放弃原认证吗？", dialogTitle())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSubmit).performClick()
        assertTrue(waitFor { dialogTitle() == "申请已提交，请关注系统消息" })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSubmit).performClick()
        assertTrue(form.isFinishing)
    }

    private fun assertImages(auth: JsonObject, images: List<File>) =
        listOf("occupationImg", "frontImg", "backImg").zip(images).forEach { (field, image) ->
            assertTrue(field, URL(auth[field].asString).readBytes().contentEquals(image.readBytes()))
        }

    /** Cancels the application from its locked form, confirming with the dialog's 确定. */
    private fun cancel(form: Activity) {
        form.findViewById<View>(R.id.tvCommit).performClick()
        assertEquals("确定要取消认证吗？", dialogTitle())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnCancel).performClick()
        assertTrue(waitFor { form.isFinishing })
    }

    private fun type(activity: Activity, vararg fields: Pair<Int, String>) =
        fields.forEach { activity.findViewById<EditText>(it.first).setText(it.second) }

    /**
     * Null when no dialog is showing, so waits can poll it until the expected title appears.
     */
    private fun dialogTitle() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.tvTitle)?.text?.toString()

    /**
     * Returns the data element as it is, which may be JSON null, so callers use !! or a null-safe
     * check.
     */
    private fun auth(token: String, type: Int): JsonElement? =
        call("app/user/getUserAuth", "token" to token, "authType" to "$type")["data"]
}
