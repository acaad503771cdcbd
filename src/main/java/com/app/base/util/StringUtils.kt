/*
 * Stateless helpers that turn timestamps, millisecond durations, numbers and input streams into
 * display strings and back, plus builders that color or resize part of a text. Each call creates
 * its own SimpleDateFormat, DecimalFormat or Pattern, so calls share no state. Most parsing
 * helpers catch failures and fall back to a default instead of throwing: 0, false, the input text
 * or an empty result. Date and decimal output follows the device's default locale and time zone.
 */
package com.app.base.util

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

object StringUtils {

    /**
     * Type keys for longTimeToString(type, ...): HMS gives colon-separated clock text, and DHMS
     * gives text with Chinese day, hour, minute and second units.
     */
    const val HMS = "hms"
    const val DHMS = "dhms"

    /**
     * Parses time with format, or yyyy-MM-dd HH:mm:ss when format is null or empty, and returns
     * epoch milliseconds. Unparseable text yields 0, which the caller cannot tell apart from the
     * epoch itself.
     */
    fun conversionTime(time: String?, format: String?): Long {
        var format = format
        //时间格式样式
        if (TextUtils.isEmpty(format)) {
            format = "yyyy-MM-dd HH:mm:ss"
        }
        val simpleDateFormat = SimpleDateFormat(format)
        //返回结果值time
        var result: Long
        try {
            val date = simpleDateFormat.parse(time)
            result = date.time
        } catch (e: ParseException) {
            result = 0
            e.printStackTrace()
        }
        return result
    }

    /**
     * 时间戳转换时间
     */
    fun conversionTime(time: Long, format: String?): String {
        // Uses the same default pattern as the parsing overload, so with the default pattern the
        // two overloads round-trip at whole-second precision.
        var format = format
        //时间格式样式
        if (TextUtils.isEmpty(format)) {
            format = "yyyy-MM-dd HH:mm:ss"
        }
        val simpleDateFormat = SimpleDateFormat(format)
        return simpleDateFormat.format(Date(time))
    }


    /**
     * Unlike conversionTime, no default is applied here: type goes straight to SimpleDateFormat as
     * the pattern.
     */
    fun getTime(time: Long, type: String?): String {
        val sdf = SimpleDateFormat(type)
        return sdf.format(Date(time))
    }

    /**
     * 根据毫秒描述时间
     *
     */
    fun longTimeToString(seconds: Long): String {
        // The argument is milliseconds, and dividing by 1000 truncates to whole seconds. For
        // example, 3725000 becomes 3725 and prints as 01:02:05, while 75000 prints as 01:15. Hours
        // are never folded into days.
        val time = seconds / 1000
        return when {
            time <= 0 -> "00:00"
            time < 60 -> String.format(Locale.getDefault(), "00:%02d", time % 60)
            time < 60 * 60 -> String.format(Locale.getDefault(), "%02d:%02d", time / 60, time % 60)
            else -> String.format(
                Locale.getDefault(),
                "%02d:%02d:%02d",
                time / 3600,
                time % 3600 / 60,
                time % 60
            )
        }
    }

    fun longTimeToString(type: String?, seconds: Long): String {
        val time = seconds / 1000
        // Only HMS and DHMS are recognised; any other type, including null, returns this empty
        // string.
        var str = ""
        // Uses the same thresholds and output as the single-argument overload.
        if (TextUtils.equals(type, HMS)) {
            if (time <= 0)
                str = "00:00"
            else if (time < 60) {
                str = String.format(Locale.getDefault(), "00:%02d", time % 60)
            } else if (time < 60 * 60) {
                str = String.format(Locale.getDefault(), "%02d:%02d", time / 60, time % 60)
            } else {
                str = String.format(
                    Locale.getDefault(),
                    "%02d:%02d:%02d",
                    time / 3600,
                    time % 3600 / 60,
                    time % 60
                )
            }
        } else if (TextUtils.equals(type, DHMS)) {
            // Zero or negative input still yields the colon form 00:00 rather than a unit string.
            if (time <= 0) {
                str = "00:00"
            } else {
                str = if (time < 60) {
                    String.format(Locale.getDefault(), "%02d秒", time % 60)
                } else if (time < 60 * 60) {
                    String.format(Locale.getDefault(), "%02d分%02d秒", time / 60, time % 60)
                } else if (time < 24 * 60 * 60) {
                    String.format(
                        Locale.getDefault(),
                        "%02d时%02d分%02d秒",
                        time / 3600,
                        time % 3600 / 60,
                        time % 60
                    )
                } else {
                    // The day count is unbounded. For example, 90061000 ms is 90061 s, which is 1
                    // day with 3661 s left over, giving 01天01时01分01秒.
                    String.format(
                        Locale.getDefault(),
                        "%02d天%02d时%02d分%02d秒",
                        time / (24 * 3600),
                        time % (24 * 3600) / 3600,
                        time % (24 * 3600) % 3600 / 60,
                        time % 60
                    )
                }
            }
        }
        return str
    }

    /**
     * 返回星期
     */
    fun getWeek(time: Long): String {
        // The weekday follows the device's default time zone. DAY_OF_WEEK runs from 1 (Sunday) to
        // 7 (Saturday), and exactly one branch appends its label.
        val c = Calendar.getInstance()
        c.time = Date(time)

        var Week = ""
        if (c[Calendar.DAY_OF_WEEK] == 1) {
            Week += "周日"
        }
        if (c[Calendar.DAY_OF_WEEK] == 2) {
            Week += "周一"
        }
        if (c[Calendar.DAY_OF_WEEK] == 3) {
            Week += "周二"
        }
        if (c[Calendar.DAY_OF_WEEK] == 4) {
            Week += "周三"
        }
        if (c[Calendar.DAY_OF_WEEK] == 5) {
            Week += "周四"
        }
        if (c[Calendar.DAY_OF_WEEK] == 6) {
            Week += "周五"
        }
        if (c[Calendar.DAY_OF_WEEK] == 7) {
            Week += "周六"
        }

        return Week
    }

    /**
     * Any parse failure returns defValue, including values outside Int range and text with
     * surrounding spaces.
     */
    fun toInt(str: String, defValue: Int): Int {
        return try {
            Integer.parseInt(str)
        } catch (e: Exception) {
            defValue
        }
    }

    /**
     * Null and any object whose toString is not a plain integer both map to 0.
     */
    fun toInt(obj: Any?): Int {
        return if (null != obj) toInt(obj.toString(), 0) else 0
    }

    /**
     * Returns 0 for anything that Kotlin's toLong rejects.
     */
    fun toLong(obj: String): Long {
        return try {
            obj.toLong()
        } catch (e: Exception) {
            0
        }
    }

    /**
     * A null argument throws inside the try and is caught, giving false. Otherwise only a
     * case-insensitive "true" gives true.
     */
    fun toBool(b: String?): Boolean {
        return try {
            b!!.toBoolean()
        } catch (e: Exception) {
            false
        }
    }


    /**
     * 转换成字符串
     */
    fun toConvertString(inputStream: InputStream?): String {
        // Lines are appended without separators, so line breaks in the stream are dropped from the
        // result.
        val buffer = StringBuffer()
        var line: String? = ""
        val `in` = InputStreamReader(inputStream)
        val bufferedReader = BufferedReader(`in`)
        // On an IOException, the text read so far is returned; the readers and the stream are
        // closed in finally in either case.
        try {
            while (bufferedReader.readLine().also { line = it } != null) {
                buffer.append(line)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                `in`.close()
                `in`.close()
                bufferedReader.close()
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return buffer.toString()
    }


    fun isUrl(path: String?): Boolean {
        // Requires an http or https scheme in any letter case, then at least one host segment,
        // then a path-like tail.
        val REGEX_URL =
            "^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+\$"
        val patt = Pattern.compile(REGEX_URL)
        val matcher = patt.matcher(path)
        return matcher.matches()
    }

    /**
     * 改变字符串中制定位置的颜色
     *
     * @param text  字符串
     * @param begin 开始位置
     * @param end   截止位置
     */
    fun changeColor(
        text: String,
        begin: Int,
        end: Int,
        color: Int
    ): SpannableStringBuilder {
        // Each guard logs and returns an empty builder instead of throwing: reversed bounds, empty
        // text, or end past the text length.
        if (begin > end) {
            Logger.e("SpannableStringBuilder error by:brgin > end *")
            return SpannableStringBuilder("")
        }
        if (TextUtils.isEmpty(text)) {
            Logger.e("SpannableStringBuilder error by:text is empty *")
            return SpannableStringBuilder("")
        }
        if (text.length < end) {
            Logger.e("SpannableStringBuilder error by:text length < end *")
            return SpannableStringBuilder("")
        }

        val builder = SpannableStringBuilder(text)
        // EXCLUSIVE_EXCLUSIVE means characters inserted later at either edge of the range do not
        // take the color.
        builder.setSpan(
            ForegroundColorSpan(color),
            begin,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return builder
    }


    /**
     * 根据字符串设置不同px
     */
    fun updateLocalSize(
        context: Context,
        dp: Int,
        text: String, focus: String
    ): Spannable {
        val txt: Spannable = SpannableString(text)
        // Only the first occurrence of focus gets the size. If focus is absent, the text is
        // returned unstyled.
        val indexFrom = text.indexOf(focus, 0)
        if (indexFrom == -1) {
            return txt
        }
        val indexEnd = indexFrom + focus.length
        //这个方法的第一个参数就是设定文字的大小
        txt.setSpan(
            AbsoluteSizeSpan(DisplayUtil.dip2px(context, dp)),
            indexFrom,
            indexEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return txt
    }


    fun float2String(d: Float, pattern: String?): String {
        // A null or empty pattern falls back to ##0.0, so 3.14159f becomes 3.1.
        val pt = if (TextUtils.isEmpty(pattern)) "##0.0" else pattern
        val format = DecimalFormat(pt)
        return format.format(d.toDouble())
    }


    /**
     * double保留2位小数
     */
    fun double2String(d: Double): String {
        // Always prints two decimals and at least one integer digit, e.g. 0.5 gives 0.50;
        // DecimalFormat rounds half-even by default.
        val format = DecimalFormat("##0.00")
        return format.format(d)
    }

    /**
     * double按指定格式转字符串
     */
    fun double2String(pattern: String?, d: Double): String {
        // pattern is used exactly as given, with no default.
        val format = DecimalFormat(pattern)
        return format.format(d)
    }

    fun double2String(d: String): String {
        return if (TextUtils.isEmpty(d)) {
            "--"
        } else {
            val format = DecimalFormat("##0.00")
            format.format(d.toDouble())
        }
    }

    /**
     * 功能：判断字符串是否为数字
     */
    fun isNumeric(str: String?): Boolean {
        // Accepts an optional leading sign followed by digits only; a decimal point or a space
        // makes the match fail.
        val pattern = Pattern.compile("^[-\\+]?[\\d]*$")
        return pattern.matcher(str).matches()
    }

    /*
        精度类型
     */
    fun formatSeparaToNumber(text: String): String {
        if (TextUtils.isEmpty(text)) return ""
        // Decimal places are chosen from the text itself. If a dot appears after the first
        // character and a nonzero digit follows it, one digit after the dot gives one place and
        // more digits give two. So 2.5 stays 2.5 and 3.140 becomes 3.14, while 5.00 and 12 print
        // with no decimals.
        val df = if (text.indexOf(".", 0) > 0) {
            //截取小数点后面的位数
            if (text.split(".").toTypedArray().size > 1 && text.split(".")
                    .toTypedArray()[1].any { it in '1'..'9' }
            ) {
                if (text.length - text.indexOf(".", 0) - 1 == 0) {
                    DecimalFormat("##0.")
                } else if (text.length - text.indexOf(".", 0) - 1 == 1) {
                    DecimalFormat("##0.0")
                } else {
                    DecimalFormat("##0.00")
                }
            } else {
                DecimalFormat("##0")
            }
        } else {
            DecimalFormat("##0")
        }
        return try {
            df.format(text.toDouble())
        } catch (e: Exception) {
            text
        }
    }


    /*
       千分位 精度类型
    */
    fun formatSepara(text: String): String {
        if (TextUtils.isEmpty(text)) return ""
        // Chooses decimals the same way as formatSeparaToNumber and adds grouping, e.g.
        // 1234567.891 becomes 1,234,567.89 and 1000.0 becomes 1,000. The separator symbols follow
        // the default locale.
        val df = if (text.indexOf(".", 0) > 0) {
            //截取小数点后面的位数
            if (text.split(".").toTypedArray().size > 1 && text.split(".")
                    .toTypedArray()[1].any { it in '1'..'9' }
            ) {
                if (text.length - text.indexOf(".", 0) - 1 == 0) {
                    DecimalFormat("###,##0.")
                } else if (text.length - text.indexOf(".", 0) - 1 == 1) {
                    DecimalFormat("###,##0.0")
                } else {
                    DecimalFormat("###,##0.00")
                }
            } else {
                DecimalFormat("###,##0")
            }
        } else {
            DecimalFormat("###,##0")
        }
        return try {
            df.format(text.toDouble())
        } catch (e: Exception) {
            text
        }
    }

    fun getString(context: Context, id: Int): String {
        return context.resources.getString(id)
    }
}
