/*
 * Input helpers for screens. They cover a 500 ms click throttle, format checks for passwords,
 * phone numbers and emails, and EditText setup. The setup either restricts typing to decimals
 * through MoneyValueFilter or shows a live "count/max" label. The regex patterns are compiled on
 * first use and cached in the object's fields, so later calls reuse them. The click timestamp is
 * one shared value for all callers.
 */
package com.app.base.util

import android.text.InputFilter
import android.text.Editable
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.View
import android.widget.EditText
import android.widget.TextView

import java.util.regex.Pattern

object InputUtils {
    private var lastClickTime: Long = 0

    /**
     * Returns true when called within 500 ms of the last call that returned false. Only accepted
     * calls move the timestamp, so a burst of taps stays blocked until 500 ms after the first one.
     * Synchronized, so concurrent callers see one timestamp.
     */
    @Synchronized
    fun isFastClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime < 500) {
            return true
        }
        lastClickTime = currentTime
        return false
    }

    /**
     * Length is checked before the regex, and the regex then allows only ASCII letters and digits.
     * For example, "abc12" fails on length and "abc_123" fails on the underscore.
     */
    fun isPwd(pwd: String): Boolean {
        when {
            pwd.length > 16 -> {
                return false;
            }
            pwd.length < 6 -> {
                return false;
            }
            else -> {
                try {
                    // Compiled lazily and stored in the field declared below, so only the first
                    // call pays for compilation.
                    if (patternPwd == null) {
                        patternPwd = Pattern.compile("^[a-z0-9A-Z]{6,16}$")
                    }
                    return patternPwd!!.matcher(pwd).matches()
                } catch (e: Exception) {
                    return false
                }
            }
        }
    }

    /**
     * Only the length is checked: any 11-character string passes, including non-digits, while
     * empty input returns false.
     */
    fun isMobile(mobiles: String): Boolean {
        if (TextUtils.isEmpty(mobiles)) {
            return false
        }
        try {
            return if (mobiles.length == 11) {
                true
            } else false
        } catch (e: Exception) {
        }
        return false
    }

    //校验邮箱是否合法
    fun isEmail(strEmail: String?): Boolean {
        return if (TextUtils.isEmpty(strEmail)) {
            false
        } else try {
            if (patternEmail == null) {
                patternEmail = Pattern.compile("^[a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$")
            }
            patternEmail!!.matcher(strEmail!!).matches()
        } catch (e: Exception) {
            false
        }
    }

    private var patternPwd: Pattern? = null // 密码格式
    private var patternEmail: Pattern? = null // 邮箱格式


    /**
     * EditText小数输入限制
     *
     * @param editText
     */
    fun setLimitInputDecimal(editText: EditText) {
        // Assigning filters replaces every filter already on the field. The default filter keeps 2
        // decimal places.
        editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        editText.filters = arrayOf<InputFilter>(MoneyValueFilter())
    }


    /**
     * EditText小数输入限制
     *
     * @param editText
     */
    fun setLimitInputDecimal(editText: EditText, digits: Int) {
        editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        // Same as above, but the filter keeps digits decimal places instead of 2.
        editText.filters = arrayOf<InputFilter>(MoneyValueFilter().setDigits(digits))
    }



    /**
     * EditText监听器
     */
    fun setLimitInput(editText: EditText, tvLabel: TextView, maxLeng: Int) {
        // The label shows the current length over maxLeng, but maxLeng is only displayed here, not
        // enforced. Each call adds another watcher to the field.
        tvLabel.visibility = View.VISIBLE
        editText.maxLines = 500
        editText.inputType = InputType.TYPE_CLASS_TEXT
        // 对文本内容的变化进行监听
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) { // 输入前
                // This callback shows the length before the change. onTextChanged and
                // afterTextChanged then overwrite it with the new length.
                val content = if (TextUtils.isEmpty(s)) "0"
                else s.length.toString() + ""
                tvLabel.text = "$content/$maxLeng"
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) { // 输入中
                val text = editText.text.toString()
                val content = if (TextUtils.isEmpty(text)) "0"
                else text.length.toString() + ""
                tvLabel.text = "$content/$maxLeng"
            }

            override fun afterTextChanged(s: Editable) { // 输入后
                val content = if (TextUtils.isEmpty(s)) "0"
                else s.length.toString() + ""
                tvLabel.text = "$content/$maxLeng"
            }
        })
    }

    /**
     * EditText商品价格、图片名称输入过滤器
     * 使用方法:etPropDesc.setFilters(new InputFilter[]{new InputUtils.MoneyValueFilter()});
     */
    class MoneyValueFilter : DigitsKeyListener(
        false,
        true
    ) {
        companion object {
            private val TAG = "MoneyValueFilter"
        }

        //小数位数
        private var digits: Int = 2
        /**
         * Returns the filter itself so it can be chained at construction, as setLimitInputDecimal
         * does.
         */
        fun setDigits(d: Int): MoneyValueFilter {
            digits = d
            return this
        }

        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence {
            var src_source = source
            var src_start = start
            var src_end = end

            // The parent listener, built with sign off and decimal on, first strips characters it
            // does not accept. A non-null result replaces the source and its range for the checks
            // below.
            val sourceText = super.filter(source, start, end, dest, dstart, dend)
            if (sourceText != null) {
                src_source = sourceText
                src_start = 0
                src_end = sourceText.length
            }
            val sourceLength = src_end - src_start
            // Nothing is being inserted, such as a pure deletion, so the change passes through.
            if (sourceLength == 0) {
                return src_source //只删除的情况
            }
            //防止第一个字符是"."
            if (src_source.toString() == "." && dstart == 0) { //判断输入的第一个字符，直接在第一个字符前面加0
                // Typing "." into an empty start position becomes "0.", so the value never begins
                // with a dot.
                return "0."
            }
            val dlen = dest.length
            var dotPos = -1
            // A dot before the cursor means the insertion lands in the decimal part. With dest
            // "1.23", digits 2 and "4" typed at the end, xend is 2 and 4 - 2 + 1 = 3, which is
            // more than 2. That input is rejected by returning "".
            for (i in 0 until dstart) { //判断已有输入的内容是否为整数位，如果有小数点的情况，直接取小数点前
                if (dest[i] == '.') {
                    dotPos = i
                    val xend = dend.coerceAtMost(dotPos + 1) //取最小值
                    return if (dlen - xend + sourceLength > digits) {
                        ""
                    } else {
                        SpannableStringBuilder(src_source, src_start, src_end)
                    }
                }
            }
            dotPos = -1
            // No dot sits before the cursor, so the incoming text is checked for one. Characters
            // after the dot, plus the dest text after the replaced range, must fit in digits.
            for (i in src_start until src_end) { //判断输入的内容是否有小数点
                if (src_source[i] == '.') {
                    dotPos = i
                    break
                }
            }
            if (dotPos >= 0) {
                //小数点之后内容
                val xstart = dotPos + 1
                // For example, pasting ".345" at the end of "12" gives 2 - 2 + 3 = 3 digits after
                // the dot, more than 2, so it is rejected.
                if (dlen - dend + (src_end - xstart) > digits) {
                    return ""
                }
                return SpannableStringBuilder(src_source, src_start, src_end)
            }
            return SpannableStringBuilder(src_source, src_start, src_end)
        }
    }
}
