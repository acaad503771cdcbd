/*
 * Turns an HTTP body into the data field of a Response wrapper. It first rewrites a null data
 * field to an empty string or an empty object, then parses, and on failure retries with an empty
 * array. A non-200 code or a null result raises ParseException. Non-empty tips are passed to
 * ApiExceptionConfig with code 3333.
 */
package com.app.base.response

import java.lang.reflect.Type

import okhttp3.ResponseBody.Companion.toResponseBody

import rxhttp.wrapper.entity.ParameterizedTypeImpl
import rxhttp.wrapper.exception.ParseException
import rxhttp.wrapper.parse.AbstractParser

/**
 * 解析类
 */
open class ResponseParser<T> : AbstractParser<T> {
    protected constructor()

    constructor(type: Type) : super(type)

    override fun onParse(response: okhttp3.Response): T {
        val body = response.body
        // The body can be read only once, so each parse below uses a new response built from the
        // edited string.
        var data = body!!.string()

        // 处理空数据的问题
        if (mType == String::class.java) { //当为String类型的时候进行特殊判断
            if (data.contains("\"data\":null")) {
                data = data.replace("\"data\":null", "\"data\":\"\"")
            }
        } else { //当不是String类型的时候进行特殊判断
            if (data.contains("\"data\":null")) {
                data = data.replace("\"data\":null", "\"data\":{}")
            }
        }
        var newResponse: okhttp3.Response
        var mData = try {
            newResponse = response.newBuilder()
                .body(data.toResponseBody(null))
                .build()
            convert<Response<T>>(newResponse, ParameterizedTypeImpl[Response::class.java, mType])
        } catch (e: Exception) {
            // The first parse fails when an object was put in but mType expects a list, so the
            // retry offers an empty array. For example, "data":null becomes "data":{} and then
            // "data":[]. If the retry also fails, its exception propagates.
            val newData = if (data.contains("\"data\":{}")) {
                data.replace("\"data\":{}", "\"data\":[]")
            } else {
                data
            }
            newResponse = response.newBuilder()
                .body(newData.toResponseBody(null))
                .build()
            convert<Response<T>>(newResponse, ParameterizedTypeImpl[Response::class.java, mType])
        }

        var resultData: Any? = mData.data

        // 针对没有data的转换方式
        if (mType == String::class.java && mData.data.toString() == "") {
            resultData = mData.msg
        }

        // 处理异常
        if (mData.code != 200 || null == resultData) {
            throw ParseException(
                mData.code.toString(),
                mData.msg,
                newResponse
            )
        }

        if (!mData.tips.isNullOrEmpty()) {
            ApiExceptionConfig.getInstance()
                .disposeException(3333, mData.tips)
        }

        return resultData as T
    }
}
