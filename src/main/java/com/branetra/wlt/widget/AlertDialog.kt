/*
 * A two-button confirmation dialog whose layout is inflated in the constructor, with the title,
 * message and button texts filled in afterwards. Builder collects options in its fields, and
 * build() applies them through setElement, setCancelButton and setSubmitButton on a fresh dialog.
 * Both buttons dismiss the dialog first and then pass it to their stored callback, if one is set.
 * Back-press cancelling follows the same flag as touches outside.
 */
package com.branetra.wlt.widget

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.branetra.wlt.R

class AlertDialog(context: Context) : Dialog(context, R.style.alert_dialog) {

    /**
     * Set by setSubmitButton; while it is null, the submit button only dismisses the dialog.
     */
    private var submitListener: ((AlertDialog) -> Unit)? = null
    private var cancelListener: ((AlertDialog) -> Unit)? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null)
        setContentView(view)
        findViewById<TextView>(R.id.btnSubmit).setTextColor(ContextCompat.getColor(context, R.color.primary))
        val paint = findViewById<TextView>(R.id.tvTitle).paint
        paint.isFakeBoldText = true
        // dismiss() runs before the callback, so even a null listener still closes the dialog.
        findViewById<View>(R.id.btnSubmit).setOnClickListener {
            dismiss()
            submitListener?.invoke(this)
        }
        findViewById<View>(R.id.btnCancel).setOnClickListener {
            dismiss()
            cancelListener?.invoke(this)

        }
    }

    /**
     * A null or empty title or message hides its view entirely instead of leaving a blank line;
     * TextUtils.isEmpty treats null and "" alike.
     */
    fun setElement(titleText: String?, messageText: CharSequence?) {
        if (TextUtils.isEmpty(titleText)) {
            findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTitle).text = titleText
        }
        if (TextUtils.isEmpty(messageText)) {
            findViewById<TextView>(R.id.tvContent).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvContent).text = messageText
        }
    }

    @Suppress("SameParameterValue")
    fun setContentGrvity(grvity: Int) {
        findViewById<TextView>(R.id.tvContent).gravity = Gravity.CENTER
    }

    /**
     * When show is false, the divider beside the button is hidden as well and the stored cancel
     * listener is left unchanged. A null or empty cancelText falls back to the default label.
     */
    fun setCancelButton(
            show: Boolean, cancelText: String?,
            cancelListener: ((AlertDialog) -> Unit)? = null
    ) {
        if (show) {
            findViewById<TextView>(R.id.btnCancel).visibility = View.VISIBLE
            findViewById<View>(R.id.ViewBorder).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnCancel).text =
                    if (TextUtils.isEmpty(cancelText)) "取消" else cancelText
            this.cancelListener = cancelListener
        } else {
            findViewById<TextView>(R.id.btnCancel).visibility = View.GONE
            findViewById<View>(R.id.ViewBorder).visibility = View.GONE
        }
    }

    /**
     * The submit button is never hidden here; only its text and callback change, and a null or
     * empty text falls back to the default label.
     */
    fun setSubmitButton(
            submitText: String?, submitListener: ((AlertDialog) -> Unit)? = null
    ) {
        findViewById<TextView>(R.id.btnSubmit).text =
                if (TextUtils.isEmpty(submitText)) "确认" else submitText
        this.submitListener = submitListener
    }

    class Builder(
            private val context: Context
    ) {
        private var titleText: String? = null
        private var messageText: CharSequence? = null
        private var cancelText: String? = null
        private var submitText: String? = null
        /**
         * By default the cancel button is shown and touches outside close the dialog.
         */
        private var cancelButtonShow: Boolean = true
        private var canceledOnTouchOutside: Boolean = true
        private var gravity = -1 // -1=不设置，默认居左 Gravity.Center 居中
        private var submitListener: ((AlertDialog) -> Unit)? = null
        private var cancelListener: ((AlertDialog) -> Unit)? = null

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder {
            this.canceledOnTouchOutside = canceledOnTouchOutside
            return this
        }

        fun setTitle(title: String?): Builder {
            this.titleText = title
            return this
        }

        fun setMessage(message: CharSequence?): Builder {
            this.messageText = message
            return this
        }

        fun setGravity(gravity: Int): Builder {
            this.gravity = gravity
            return this
        }

        /**
         * The text-only and text-plus-listener overloads force the button visible. The Boolean
         * overload changes only visibility and keeps any text set earlier.
         */
        fun setCancelButton(text: String?): Builder {
            cancelButtonShow = true
            cancelText = text
            return this
        }

        fun setCancelButton(show: Boolean): Builder {
            cancelButtonShow = show
            return this
        }

        fun setCancelButton(
                text: String?, cancelListener: ((AlertDialog) -> Unit)? = null
        ): Builder {
            cancelButtonShow = true
            cancelText = text
            this.cancelListener = cancelListener
            return this
        }

        /**
         * Leaves submitText untouched, so a label from an earlier setSubmitButton(text, ...) call
         * is kept.
         */
        fun setSubmitButton(
                submitListener: ((AlertDialog) -> Unit)? = null
        ): Builder {
            this.submitListener = submitListener
            return this
        }

        fun setSubmitButton(
                text: String?, submitListener: ((AlertDialog) -> Unit)? = null
        ): Builder {
            submitText = text
            this.submitListener = submitListener
            return this
        }

        /**
         * Each call builds a new dialog from the current field values, so one Builder can produce
         * several dialogs with the same settings.
         */
        fun build(): AlertDialog {
            val dialog = AlertDialog(context)
            dialog.setElement(titleText, messageText)
            dialog.setCancelButton(cancelButtonShow, cancelText, cancelListener)
            dialog.setSubmitButton(submitText, submitListener)
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
            // The same flag drives back-press cancelling, so setCanceledOnTouchOutside(false) also
            // stops the back key from closing the dialog.
            dialog.setCancelable(canceledOnTouchOutside)
            // -1 is the marker for "not set", so setContentGrvity is reached only after setGravity
            // was called with another value.
            if (gravity != -1) {
                dialog.setContentGrvity(gravity)
            }
            return dialog
        }
    }

}
