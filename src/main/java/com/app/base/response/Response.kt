package com.app.base.response

/**
 * 接口返回的统一结构
 */
class Response<T>(
    val code: Int = 0,
    val msg: String = "",
    val data: T? = null,
    val tips: String? = null
)
