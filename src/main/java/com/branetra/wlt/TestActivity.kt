/*
 * Demo screen that shows a fixed string whose leading mention is drawn with AtClickableSpan and
 * made clickable.
 */
package com.branetra.wlt

import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.app.base.base.BaseActivity
import com.branetra.wlt.widget.mention_edit.AtClickableSpan

class TestActivity : BaseActivity() {
    /**
     * The activity_test layout must contain the TextView with id text that is used below.
     */
    override fun getLayout(): Int = R.layout.activity_test

    override fun initView() {

        val ss: Spannable = SpannableString("@小明 123456789撒大厦快递费你拉屎你的离开三点")
        // The range 0 to 3 excludes its end, so it covers the three characters "@小明".
        ss.setSpan(AtClickableSpan(), 0,3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)  //设置可选中的部分

        findViewById<TextView>(R.id.text).text = ss
        findViewById<TextView>(R.id.text).setMovementMethod(LinkMovementMethod.getInstance());  //设置后才能响应超链接
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun initTheme() {
    }

}
