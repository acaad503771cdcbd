/*
 * Exception whose message defaults to a fixed no-server-connection notice.
 */
package com.app.base.util

data class OfflineException(var info:String = MSG):Exception(info){
    companion object{
        val MSG = "无法连接到服务器，请检查您的网络设置"
    }

}
