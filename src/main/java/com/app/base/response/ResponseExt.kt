/*
 * Turns request failures into an error code and message, and gives RxHttp a parser for the unified
 * response envelope. Any failure that is not a ParseException gets code -1, and IOException or
 * OfflineException gets the OfflineException.MSG text.
 */
package com.app.base.response

import com.app.base.util.OfflineException
import java.io.IOException
import rxhttp.IAwait
import rxhttp.RxHttp
import rxhttp.toParser
import rxhttp.wrapper.exception.ParseException

/**
 * 错误码：接口返回的code，网络或其他异常为-1
 */
fun getCode(throwable: Throwable): Int =
    (throwable as? ParseException)?.errorCode?.toIntOrNull() ?: -1

/**
 * 错误信息：接口返回的msg，网络异常为无网络提示
 */
fun getMsg(throwable: Throwable): String = when (throwable) {
    is ParseException -> throwable.message ?: ""
    is IOException, is OfflineException -> OfflineException.MSG
    else -> throwable.message ?: throwable.toString()
}

/**
 * Kotlin compiles this extension and the top-level getCode(Throwable) to the same static JVM
 * signature, so JvmName keeps them apart; msgOf below exists for the same reason.
 */
@JvmName("codeOf")
fun Throwable.getCode(): Int = getCode(this)

@JvmName("msgOf")
fun Throwable.getMsg(): String = getMsg(this)

/**
 * 按统一结构解析，返回其中的data
 */
inline fun <reified T> RxHttp.toResponse(): IAwait<T> = toParser(object : ResponseParser<T>() {})
