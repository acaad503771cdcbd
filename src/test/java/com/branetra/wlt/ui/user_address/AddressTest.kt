/*
 * Adds an address from settings, then deletes it. Along the way it checks the form's validation
 * dialogs in order, the save toast, the server's address list and the rows on the list screen. The
 * list opens the add form for a result, so the test builds the form from the captured intent. It
 * later hands the form's result back to the list with receiveResult; the row is expected only
 * after that.
 */
package com.branetra.wlt.ui.user_address

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branetra.wlt.R
import com.branetra.wlt.ServerTest
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.setting.page.SettingActivity
import com.branetra.wlt.ui.user_address.page.AddressAddActivity
import com.branetra.wlt.ui.user_address.page.AddressListActivity
import com.loper7.layout.TitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AddressTest : ServerTest() {
    /**
     * Reads the signed-in user's addresses straight from the server as a JSON array.
     */
    private fun addresses() = call("app/user/listUserAddr", "token" to AccountManager.instance().token())["data"].asJsonArray

    @Test
    fun addAnAddressFromSettingsThenDeleteIt() {
        signIn()
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        click(settings.window.decorView, "地址管理")
        val list = follow(settings, AddressListActivity::class.java)
        list.findViewById<TitleBar>(R.id.titleBar).menuView.performClick()
        // Captures the for-result request so the add form can be built from its intent and the
        // answer delivered back to the same request later.
        val asked = shadowOf(list).nextStartedActivityForResult
        val add = Robolectric.buildActivity(AddressAddActivity::class.java, asked.intent).setup().get()
        val save = add.findViewById<TitleBar>(R.id.titleBar).menuView
        save.performClick()
        // Each save stops at the first missing field, in the order name, detail, area, so the
        // fields are filled one step at a time; the mobile is filled with the name and raises no
        // dialog of its own here.
        assertTrue(dialogTexts().contains("请填写姓名"))
        add.findViewById<EditText>(R.id.edtName).setText("李四")
        add.findViewById<EditText>(R.id.edtMobile).setText("13900000000")
        save.performClick()
        assertTrue(dialogTexts().contains("请填写联系详细地址"))
        add.findViewById<EditText>(R.id.edtDetail).setText("解放碑1号")
        save.performClick()
        assertTrue(dialogTexts().contains("请选择地区"))
        add.findViewById<View>(R.id.tvArea).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val area = add.findViewById<TextView>(R.id.tvArea).text.toString()
        assertTrue(area.isNotEmpty())
        save.performClick()
        assertTrue(waitFor { add.isFinishing })
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        assertEquals("李四", addresses()[0].asJsonObject["contactName"].asString)

        // Passes the add form's result code and intent to the list; the test then expects one row
        // to appear.
        shadowOf(list).receiveResult(asked.intent, shadowOf(add).resultCode, shadowOf(add).resultIntent)
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(waitFor { rows.childCount == 1 })
        // The row shows the area and the detail joined with no separator.
        assertTrue(texts(rows).contains(area + "解放碑1号"))
        rows.getChildAt(0).findViewById<View>(R.id.tvDelete).performClick()
        // Deleting must empty both the server list and the RecyclerView.
        assertTrue(waitFor { addresses().size() == 0 && rows.childCount == 0 })
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast())
    }
}
