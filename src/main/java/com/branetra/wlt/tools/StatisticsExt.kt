/*
 * Logs analytics events and recommendation behaviours at info level under one tag, and each line
 * names the page by the simple class name of the given context. The Context-receiver overloads
 * forward to the plain functions; the like report has no such overload.
 */
package com.branetra.wlt.tools

import android.content.Context
import android.util.Log
import com.branetra.wlt.ui.user_home.data.model.AilAireTrace

/**
 * 埋点统计：没有统计服务，事件和推荐行为写入日志（tag "Statistics"），带上发生的页面
 */
private const val TAG = "Statistics"

/**
 * Builds a one-entry mutable map so callers can add more entries; a null value is stored as an
 * empty string.
 */
fun map(key: String, value: Any?): MutableMap<String, Any> = mutableMapOf(key to (value ?: ""))

fun onEvent(context: Context?, eventId: String, params: Map<String, Any>) {
    // A null context logs page=null.
    Log.i(TAG, "event page=${context?.javaClass?.simpleName} id=$eventId params=$params")
}

/**
 * Kotlin would compile this extension and the plain function to the same static signature, so it
 * gets its own JVM name; the other With variants exist for the same reason.
 */
@JvmName("onEventWith")
fun Context.onEvent(eventId: String, params: Map<String, Any>) = onEvent(this, eventId, params)

/**
 * 推荐行为上报（曝光、点赞、分享、关注/打赏），bizId 见 RECBizid
 */
private fun onRecEvent(context: Context?, behavior: String, trace: AilAireTrace?, itemId: String, itemType: String?, bizId: String) {
    // A null trace logs an empty traceId and traceInfo.
    Log.i(TAG, "rec page=${context?.javaClass?.simpleName} behavior=$behavior itemId=$itemId itemType=$itemType " +
            "bizId=$bizId traceId=${trace?.traceId.orEmpty()} traceInfo=${trace?.traceInfo.orEmpty()}")
}

fun onRecEventExpose(context: Context?, trace: AilAireTrace?, itemId: String, itemType: String?, bizId: String) =
    onRecEvent(context, "expose", trace, itemId, itemType, bizId)

@JvmName("onRecEventExposeWith")
fun Context.onRecEventExpose(trace: AilAireTrace?, itemId: String, itemType: String?, bizId: String) =
    onRecEventExpose(this, trace, itemId, itemType, bizId)

/**
 * isLike picks between the like and unlike behaviours for the same item.
 */
fun onRecEventLike(context: Context?, trace: AilAireTrace?, itemId: String, itemType: String?, bizId: String, isLike: Boolean) =
    onRecEvent(context, if (isLike) "like" else "unlike", trace, itemId, itemType, bizId)

fun onRecEventShare(context: Context?, trace: AilAireTrace?, itemId: String, itemType: String?, bizId: String) =
    onRecEvent(context, "share", trace, itemId, itemType, bizId)

@JvmName("onRecEventShareWith")
fun Context.onRecEventShare(trace: AilAireTrace?, itemId: String, itemType: String?, bizId: String) =
    onRecEventShare(this, trace, itemId, itemType, bizId)

fun onRecEventSubscribe(context: Context?, trace: AilAireTrace?, itemId: String, itemType: String?, bizId: String) =
    onRecEvent(context, "subscribe", trace, itemId, itemType, bizId)

@JvmName("onRecEventSubscribeWith")
fun Context.onRecEventSubscribe(trace: AilAireTrace?, itemId: String, itemType: String?, bizId: String) =
    onRecEventSubscribe(this, trace, itemId, itemType, bizId)
