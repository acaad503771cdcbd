/*
 * Centered XPopup dialog that shows a privacy title, a content paragraph with tappable links and a
 * description, and reports Cancel, Agree or a link tap to one listener. Callers chain the setters
 * before the popup is created, because onCreate reads the fields, fills any empty text with
 * defaults built from the app name, and builds the spans. The link phrases come from privacy, and
 * each one is underlined, colored and made clickable where it first appears in content. Both
 * buttons dismiss the dialog before notifying the listener.
 */
package com.bridanex.jyly.app.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.allen.library.SuperButton
import com.app.base.R
import com.app.base.util.DisplayUtil
import com.app.base.util.StringUtils
import com.lxj.xpopup.core.CenterPopupView

class PrivacyPolicyDialog(context: Context) : CenterPopupView(context) {

    private var title: String = ""
    private var content: String = ""
    /**
     * Phrases to turn into links; setPrivacy replaces this with the caller's list, which onCreate
     * may then append to.
     */
    private var privacy: MutableList<String> = mutableListOf()
    private var desc: String = ""
    private lateinit var tvTitle: TextView
    private lateinit var tvContent: TextView
    private lateinit var btnCancel: TextView
    private lateinit var btnAgree: SuperButton
    private lateinit var tvDesc: TextView
    private var onButtonClickListener: OnButtonClickListener? = null

    /**
     * Setter calls made after this runs do not update the views.
     */
    override fun onCreate() {
        super.onCreate()
        tvTitle = findViewById(R.id.tv_title)
        tvContent = findViewById(R.id.tv_content)
        btnCancel = findViewById(com.branetra.wlt.R.id.btn_passive)
        btnAgree = findViewById(com.branetra.wlt.R.id.btn_positive)
        tvDesc = findViewById(R.id.tv_desc)

        val appName = StringUtils.getString(context, com.lxj.xpopup.R.string.app_name)

        if (TextUtils.isEmpty(title)) {
            title = "${appName}隐私政策"
        }

        // The two default link phrases are added only when content is empty, so custom content
        // needs setPrivacy to get any links.
        if (TextUtils.isEmpty(content)) {
            content =
                "欢迎使用“${appName}”！我们非常重视您的个人信息和隐私保护。在您使用“${appName}”服务之前，请仔细阅读${appName}《隐私政策》与《用户协议》，我们将严格按照经您同意的各项条款使用您的个人信息，以便为您提供更好的服务。"
            privacy.add("《隐私政策》")
            privacy.add("《用户协议》")
        }

        if (TextUtils.isEmpty(desc)) {
            desc = "如您同意隐私政策，请点击“同意”并开始使用我们的产品和服务，我们尽全力保护您的个人信息安全。"
        }

        tvTitle.text = title
        tvContent.text = getClickableSpan(content, privacy)
        tvContent.movementMethod = LinkMovementMethod.getInstance()  //  设置可点击样式
        tvDesc.text = desc
        // dismiss runs before the callback, so the listener sees the dialog already closing.
        btnCancel.setOnClickListener {
            dismiss()
            onButtonClickListener?.onClickCancel()
        }
        btnAgree.setOnClickListener {
            dismiss()
            onButtonClickListener?.onClickAgree()
        }
    }

    override fun onShow() {
        super.onShow()
    }

    override fun getImplLayoutId(): Int {
        return com.branetra.wlt.R.layout.dialog_privacy_policy
    }

    override fun getPopupWidth(): Int {
        // The width is the window width divided by 1.2; for example, 1080 px gives 900.
        return (DisplayUtil.getWindowWidth(context) / 1.2).toInt()
    }

    /**设置按钮点击监听*/
    fun setOnButtonClickListener(onButtonClickListener: OnButtonClickListener): PrivacyPolicyDialog {
        this.onButtonClickListener = onButtonClickListener
        return this
    }

    /**设置标题*/
    fun setTitle(title: String): PrivacyPolicyDialog {
        this.title = title
        return this
    }

    /**设置内容*/
    fun setContent(content: String): PrivacyPolicyDialog {
        this.content = content
        return this
    }

    /**设置可点击隐私内容*/
    fun setPrivacy(privacy: MutableList<String>): PrivacyPolicyDialog {
        this.privacy = privacy
        return this
    }

    /**设置详细描述*/
    fun setDesc(desc: String): PrivacyPolicyDialog {
        this.desc = desc
        return this
    }

    /**
     * Uses indexOf, so only the first match of each phrase gets spans, and empty or absent phrases
     * are skipped. For example, if "《隐私政策》" is found at index 40, the spans cover 40 to 46.
     */
    private fun getClickableSpan(content: String, sub: MutableList<String>): SpannableString {
        val spannableString = SpannableString(content)
        sub.forEach { s ->
            if (content.indexOf(s) != -1 && !TextUtils.isEmpty(s)) {
                //获取sub中内容高亮部分的首尾下标
                val start = content.indexOf(s)
                val end = content.indexOf(s) + s.length
                //设置下划线
                spannableString.setSpan(UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                //设置可点击
                spannableString.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Passes the matched phrase back so that the listener can tell which link
                        // was tapped.
                        onButtonClickListener?.onClickPrivacy(s)
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                //设置可点击后样式色值
                spannableString.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, com.branetra.wlt.R.color.primary)),
                    start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return spannableString
    }

    /**
     * Set through setOnButtonClickListener; with no listener set, the buttons only dismiss and
     * link taps do nothing.
     */
    interface OnButtonClickListener {
        fun onClickPrivacy(privacy: String)

        fun onClickCancel()

        fun onClickAgree()
    }
}
