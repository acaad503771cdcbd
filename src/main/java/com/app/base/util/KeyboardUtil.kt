/*
 * Hides or shows the soft keyboard and copies text to the clipboard, using system services taken
 * from the given context.
 */
package com.app.base.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyboardUtil {

    fun closeKeyboard(activity: Activity) {
        // hideSoftInputFromWindow needs a window token, so the decor view stands in when nothing
        // has focus.
        val view = activity.currentFocus ?: activity.window.decorView
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun openKeyboard(context: Context, editText: EditText) {
        // Focus is requested first because the input method shows for the focused view.
        editText.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * 复制文本到剪贴板
     */
    fun clip(context: Context, text: String?) {
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // A null text becomes an empty plain-text clip.
        cm.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
    }
}
