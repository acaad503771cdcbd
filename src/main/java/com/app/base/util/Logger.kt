/*
 * Wraps android.util.Log behind a global switch that starts off. Every method returns -1 without
 * logging until setPrint(true) is called, and returns the Log call's result after that. The
 * overloads differ in where the tag comes from: the shared tag set by setTag, an explicit tag
 * string, or the simple class name of any object.
 */
package com.app.base.util

import android.util.Log

object Logger {
    /**
     * 是否打印日志
     */
    private var isPrint: Boolean = false

    /**
     * 默认TAG
     */
    private var defaultTag = "Logger"

    fun isPrint(): Boolean {
        return isPrint
    }

    fun setPrint(isPrint: Boolean) {
        this.isPrint = isPrint
    }

    fun setTag(tag: String) {
        this.defaultTag = tag
    }

    /**
     * Uses the shared default tag. A null msg skips logging and returns -1, as in every overload
     * that takes a single String msg.
     */
    fun v(msg: String?): Int {
        return if (isPrint && msg != null) Log.v(defaultTag, msg) else -1
    }

    fun d(msg: String?): Int {
        return if (isPrint && msg != null) Log.d(defaultTag, msg) else -1
    }

    fun i(msg: String?): Int {
        return if (isPrint && msg != null) Log.i(defaultTag, msg) else -1
    }

    fun w(msg: String?): Int {
        return if (isPrint && msg != null) Log.w(defaultTag, msg) else -1
    }

    fun e(msg: String?): Int {
        return if (isPrint && msg != null) Log.e(defaultTag, msg) else -1
    }

    /**
     * The tag is passed to Log as given.
     */
    fun v(tag: String?, msg: String?): Int {
        return if (isPrint && msg != null) Log.v(tag, msg) else -1
    }

    fun d(tag: String?, msg: String?): Int {
        return if (isPrint && msg != null) Log.d(tag, msg) else -1
    }

    fun i(tag: String?, msg: String?): Int {
        return if (isPrint && msg != null) Log.i(tag, msg) else -1
    }

    fun w(tag: String?, msg: String?): Int {
        return if (isPrint && msg != null) Log.w(tag, msg) else -1
    }

    fun e(tag: String?, msg: String?): Int {
        return if (isPrint && msg != null) Log.e(tag, msg) else -1
    }

    /**
     * With three or more arguments, calls resolve here. The message is the non-null arguments
     * joined with no separator, so d("T", "id=", 5, null) logs "id=5". The call still logs when
     * every argument is null.
     */
    fun v(tag: String?, vararg msg: Any?): Int {
        return if (isPrint) Log.v(tag, getLogMessage(*msg)) else -1
    }

    fun d(tag: String?, vararg msg: Any?): Int {
        return if (isPrint) Log.d(tag, getLogMessage(*msg)) else -1
    }

    fun i(tag: String?, vararg msg: Any?): Int {
        return if (isPrint) Log.i(tag, getLogMessage(*msg)) else -1
    }

    fun w(tag: String?, vararg msg: Any?): Int {
        return if (isPrint) Log.w(tag, getLogMessage(*msg)) else -1
    }

    fun e(tag: String?, vararg msg: Any?): Int {
        return if (isPrint) Log.e(tag, getLogMessage(*msg)) else -1
    }

    /**
     * Zero arguments and all-null arguments both produce an empty string.
     */
    private fun getLogMessage(vararg msg: Any?): String {

        if (msg.isNotEmpty()) {
            val msgBuilder = StringBuilder()
            for (tmpMsg in msg) {
                if (tmpMsg != null) {
                    msgBuilder.append(tmpMsg.toString())
                }
            }

            return msgBuilder.toString()
        }

        return ""
    }

    /**
     * A Throwable as the third argument resolves to these overloads rather than the vararg ones,
     * so the stack trace goes to Log.
     */
    fun v(tag: String?, msg: String?, tr: Throwable?): Int {
        return if (isPrint && msg != null) {
            Log.v(tag, msg, tr)
        } else -1
    }

    fun d(tag: String?, msg: String?, tr: Throwable?): Int {
        return if (isPrint && msg != null) {
            Log.d(tag, msg, tr)
        } else -1
    }

    fun i(tag: String?, msg: String?, tr: Throwable?): Int {
        return if (isPrint && msg != null) {
            Log.i(tag, msg, tr)
        } else -1
    }

    fun w(tag: String?, msg: String?, tr: Throwable?): Int {
        return if (isPrint && msg != null) {
            Log.w(tag, msg, tr)
        } else -1
    }

    fun e(tag: String?, msg: String?, tr: Throwable?): Int {
        return if (isPrint && msg != null) {
            Log.e(tag, msg, tr)
        } else -1
    }

    /**
     * Uses the simple class name of tag as the log tag; like the String overloads, a null msg is
     * skipped and returns -1.
     */
    fun v(tag: Any, msg: String?): Int {
        return if (isPrint && msg != null) {
            Log.v(tag.javaClass.simpleName, msg)
        } else -1
    }

    fun d(tag: Any, msg: String?): Int {
        return if (isPrint && msg != null) {
            Log.d(tag.javaClass.simpleName, msg)
        } else -1
    }

    fun i(tag: Any, msg: String?): Int {
        return if (isPrint && msg != null) {
            Log.i(tag.javaClass.simpleName, msg)
        } else -1
    }

    fun w(tag: Any, msg: String?): Int {
        return if (isPrint && msg != null) {
            Log.w(tag.javaClass.simpleName, msg)
        } else -1
    }

    fun e(tag: Any, msg: String?): Int {
        return if (isPrint && msg != null) {
            Log.e(tag.javaClass.simpleName, msg)
        } else -1
    }
}
