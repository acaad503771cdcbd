/*
 * Holds one comment on a shared dynamic, serializable and read from JSON where the key isGiveLike
 * maps to giveLike. Replies nest through replyList, and parentComment points to the comment being
 * answered. The helpers turn the fields into list text, a like label and like state, plus checks
 * for whether the commenter is the author or the current account.
 */
package com.branetra.wlt.ui.user_home.data.model

import android.text.TextUtils
import com.branetra.wlt.helper.AccountManager
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ShareDynamicComment(val comDesc: String,
                               val comId: String,
                               val createTime: String,
                               var giveCount: Int,
                               val headImg: String,
                               val nickname: String,
                               val replyList: MutableList<ShareDynamicComment>,
                               val sex: Int,
                               @SerializedName("isGiveLike") var giveLike: Int,
                               val shareId: String,
                               val userLevel: String,
                               val userId: String,
                               val authType: Int,
                               var parentComment: ShareDynamicComment?,
                               var remindUserDesc: String,
                               var parentNickname: String,
                               var opend: Boolean = false): Serializable {
    /**
     * 构建评论列表文案
     */
    fun buildListShowText(): CharSequence {
        // With no parent the text is bold nickname plus comDesc; with a parent it adds a grey 回复
        // and the parent's bold nickname, all parsed as HTML.
        return if (parentComment == null) {
            android.text.Html.fromHtml(
                    "<b>${nickname}：</b>" + comDesc
            )
        } else {
            android.text.Html.fromHtml(
                    "<b>${nickname}</b><font color=\"#B8BABF\">  回复  </font><b>${parentComment!!.nickname}：</b>" + comDesc
            )
        }
    }
    /**
     * 构建自定义赞
     */
    fun buildZan():String{
        // For example, a count of 0 shows "赞" and 12 shows "12".
        return if(giveCount==0){
            "赞"
        }else {
            giveCount.toString()
        }
    }

    /**
     * 构建自定义是否赞过
     */
    val isZan:Boolean get(){
        // Any nonzero giveLike counts as liked.
        return giveLike!=0
    }

    /**
     * 当前评论用户是否是作者
     */
    fun isAuthor(dynamicUserId:String):Boolean{
        // Exact string match with the dynamic owner's id.
        return userId==dynamicUserId
    }

    /**
     * 是否为自己的评论
     */
    val isOwn get()= TextUtils.equals(userId, AccountManager.instance().userInfo()?.userId)
}
