/*
 * Holds one shared error handler that receives a code and a message. getInstance lazily creates
 * the single instance and installs a do-nothing handler when none is set. disposeException
 * forwards to whichever handler setBuilder stored last.
 */
package com.app.base.response

/**
 * 接口异常配置
 */
class ApiExceptionConfig {
    abstract class Builder {
        abstract fun disposeException(code: Int, msg: String?)
    }

    companion object {
        private var builder: Builder? = null
        private var config: ApiExceptionConfig? = null
        fun getInstance(): ApiExceptionConfig {
            if (null == builder) {
                builder  = object :Builder(){
                    override fun disposeException(code: Int, msg: String?){

                    }
                }
            }
            return config ?: ApiExceptionConfig().apply { config = this }
        }

        fun setBuilder(mBuilder: Builder?) {
            builder = mBuilder
        }
    }

    fun disposeException(code: Int, msg: String?){
        builder!!.disposeException(code, msg)
    }
}
