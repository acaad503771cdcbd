/*
 * Holds one message's fields, all strings except the Int authType, and picks its display text by
 * message type.
 */
package com.branetra.wlt.ui.main.data.model

data class MessageBean(
    val msgId: String,

    val msgImg: String,

    val msgDesc: String,//消息简介
    val createTime:String,

    val msgTitle:String,//消息标题
    val msgType:String,
    val seeStatus:String,
 val sendHeadImg:String,
 val sendNickname:String,      val sendUserId:String,
 val shareId:String,
 val userId:String,val   authType:Int
) {
    fun getMssage():String{
        // Exact string match: msgType "10" gives msgTitle; any other value, even empty, gives
        // msgDesc.
        return  if (msgType =="10"){
             msgTitle
        }else{
            msgDesc
        }
    }



}
