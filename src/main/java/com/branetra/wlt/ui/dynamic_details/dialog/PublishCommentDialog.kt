/*
 * A bottom comment composer, capped at half the screen height, that also exposes a
 * LifecycleRegistry as a LifecycleOwner. In onCreate it attaches a mention handler to the input
 * field. Typing a mention trigger or tapping the @ button starts ShareLateRemindActivity for
 * result with request code 10. The users chosen there are added back through setRemind, which
 * relies on onCreate having built the handler. Send passes the plain text, the handler's JSON
 * mention content and its mention items to the callback. Dismissing clears the field and hides the
 * keyboard, so a reused instance starts empty.
 */
package com.branetra.wlt.ui.dynamic_details.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

import com.app.base.util.DisplayUtil
import com.app.base.util.KeyboardUtil
import com.app.base.util.ext.tintColor
import com.app.base.util.ext.value
import com.branetra.wlt.R
import com.branetra.wlt.ui.dynamic_publish.data.model.PlatformUserBean
import com.branetra.wlt.ui.dynamic_publish.page.ShareLateRemindActivity
import com.branetra.wlt.widget.mention_edit.MentionEditTextHandler
import com.branetra.wlt.widget.mention_edit.MentionUtil
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.KeyboardUtils
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import kotlinx.android.synthetic.main.dialog_publish_comment.view.*

import studio.kio.mentionlibrary.MentionHandlerBuilder

class PublishCommentDialog(
    context: Context,
    var hint: String = "评论才是心动的信号...",
    var callback: ClickCallback?
) : BottomPopupView(context), LifecycleOwner {

    /**
     * Assigned in onCreate; calling setRemind before the popup is created throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mentionHandler: MentionEditTextHandler<PlatformUserBean>
    private val mLifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)

    override fun getImplLayoutId(): Int = R.layout.dialog_publish_comment

    // 方法简写
    fun showInX() {
        // Guards against building a second XPopup around this same view while it is already
        // showing.
        if(!this.isShow) {
            XPopup.Builder(context)
                .asCustom(this)
                .show()
        }
    }

    fun setRemind(list: List<PlatformUserBean>?) {
        // A null or empty list leaves the text untouched.
        if (list.isNullOrEmpty()) return
        list.forEach {
            // The cursor position is read again for each user, so every insert uses the current
            // selection start.
            mentionHandler.insert(it, et_content.selectionStart)
        }
    }

    // 最大高度为屏幕高度的一半
    override fun getMaxHeight(): Int = DisplayUtil.getMobileHeight(context) / 2

    override fun onCreate() {
        super.onCreate()

        mentionHandler = MentionUtil.withType(PlatformUserBean::class)
            .onMention(object : MentionHandlerBuilder.OnMentionInsertedListener<PlatformUserBean> {
                // Uses the same request code 10 as the @ button, so both ways of adding a mention
                // end in the same picker result.
                override fun onMentionInserted(position: Int) {
                    (context as Activity).startActivityForResult(
                        Intent(context, ShareLateRemindActivity::class.java),
                        10
                    )
                }

            })
            .decorate(object : MentionHandlerBuilder.MentionDecorator {
                // Mention spans are drawn in R.color.location to set them apart from plain text.
                override fun getSpan(): Any? {
                    return ForegroundColorSpan(
                        ContextCompat.getColor(
                            context,
                            R.color.location
                        )
                    )
                }

            }).attach(et_content)
        // A caller that passes an empty string gets the same default hint as the constructor
        // parameter.
        if(hint.isEmpty()) {
            hint = "评论才是心动的信号..."
        }
        et_content.hint = hint

        // Send starts grey and disabled because the watcher below fires only on edits.
        btn_send.tintColor(ContextCompat.getColor(context, R.color.divider))
        btn_send.isEnabled = false

        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The enabled state and tint change together: divider color when empty, primary
                // color once any text is present.
                if (et_content.value().isEmpty()) {
                    btn_send.isEnabled = false
                    btn_send.tintColor(ContextCompat.getColor(context, R.color.divider))
                } else {
                    btn_send.isEnabled = true
                    btn_send.tintColor(ContextCompat.getColor(context, R.color.primary))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        btn_at.clickWithAnim {
            // 点击@按钮，打开提醒选择用户界面
            KeyboardUtils.hideSoftInput(et_content)
            (context as Activity).startActivityForResult(
                Intent(context, ShareLateRemindActivity::class.java),
                10
            )
        }

        btn_send.clickWithAnim {
            // Sending neither dismisses nor clears the field; the text is cleared only in
            // onDismiss.
            callback?.onSendClick(et_content.value(), mentionHandler.jsonMetionContent, mentionHandler.mentionItems)
        }

        // The keyboard opens as soon as the popup is created, so the user can type at once.
        KeyboardUtil.openKeyboard(context, et_content)
    }


    override fun onDismiss() {
        // Clearing the text fires the watcher, which disables Send again before the popup is next
        // shown.
        et_content.setText("")
        KeyboardUtils.hideSoftInput(et_content)
        super.onDismiss()
    }

    override fun getLifecycle(): Lifecycle = mLifecycleRegistry

    /**
     * Receives the visible text, the mention handler's JSON form of the mentions and the mentioned
     * users.
     */
    interface ClickCallback {
        /**
         * 点击发送
         */
        fun onSendClick(content: String, remindDescContent: String, reminds: List<PlatformUserBean>)
    }

}
