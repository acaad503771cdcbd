/*
 * Lets the user enter an Alipay account holder name and account number, prefilled from the stored
 * user info, and returns both to the caller as the activity result. The submit button is enabled
 * only while the name has at least 2 characters and the account has more than 2. The same check
 * runs once after prefilling and again in each field's text watcher after every edit. Tapping
 * submit sets RESULT_OK with extras "name" and "account" and then closes the screen.
 */
package com.branetra.wlt.ui.wallet.page

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher

import com.allen.library.SuperButton
import com.app.base.base.BaseActivity
import com.app.base.util.ext.value
import com.branetra.wlt.R
import com.branetra.wlt.helper.AccountManager
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.xw.repo.XEditText
import kotlinx.android.synthetic.main.activity_add_alipay.*

class AddAliPayActivity : BaseActivity() {


    override fun initTheme() {

    }

    override fun getLayout(): Int {
        return R.layout.activity_add_alipay
    }

    override fun initView() {
        val sbSubmit = findViewById<SuperButton>(R.id.sbSubmit)
        // Fake bold draws the button label in bold through its text paint.
        sbSubmit.paint.isFakeBoldText = true
    }

    override fun initData() {
        etName.setText(AccountManager.instance().userInfo().alipayName)
        etAliPay.setText(AccountManager.instance().userInfo().alipayNo)
        // This sets the enabled state for the prefilled values before any edit. Example: name "Li"
        // (2 characters) and account "abc" (3) enables the button, while an account of "ab" (2)
        // leaves it disabled.
        findViewById<SuperButton>(R.id.sbSubmit).isEnabled = (etName.value().length >= 2 && etAliPay.value().length > 2)
    }

    override fun initListener() {
        etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Both fields are read, not just s, because the rule depends on both. The threshold is
            // repeated here, in initData and in the other watcher, so a change must be made in all
            // three places.
            override fun afterTextChanged(s: Editable?) {
                val name = etName.textEx
                val aliPay = etAliPay.textEx
                findViewById<SuperButton>(R.id.sbSubmit).isEnabled = (name.length >= 2 && aliPay.length > 2)
            }

        })
        etAliPay.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Mirrors the etName watcher, so an edit to either field re-evaluates the same rule.
            override fun afterTextChanged(s: Editable?) {
                val name = etName.textEx
                val aliPay = etAliPay.textEx
                findViewById<SuperButton>(R.id.sbSubmit).isEnabled = (name.length >= 2 && aliPay.length > 2)
            }

        })
        findViewById<SuperButton>(R.id.sbSubmit).clickWithAnim {
            val name = etName.textEx
            val aliPay = etAliPay.textEx

            val intent = Intent()
            intent.putExtra("name", name)
            intent.putExtra("account", aliPay)
            // A caller that started this screen for a result receives RESULT_OK with the entered
            // values under the keys "name" and "account".
            this.setResult(Activity.RESULT_OK, intent)
            this.finish()
        }
    }


}
