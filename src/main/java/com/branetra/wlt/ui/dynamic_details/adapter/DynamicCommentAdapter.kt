/*
 * Shows a post's comments, each with a nested list of its replies, plus avatar, name, time, like
 * count and mention-aware text. Each top-level row's ViewHolder owns a second
 * DynamicCommentAdapter built with child set to 1. That adapter fills the nested RecyclerView from
 * the comment's replyList and draws smaller avatars. The post owner's id, set through
 * bindDynamicUserId, is passed down to the nested adapter on every bind, so author badges can
 * appear at both levels. Expand state and like state are written back into the ShareDynamicComment
 * objects and redrawn with notifyDataSetChanged, and taps at either level reach the outer
 * adapter's callBack.
 */
package com.branetra.wlt.ui.dynamic_details.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allen.library.SuperButton
import com.app.base.util.ext.drawable
import com.app.base.util.ext.gone
import com.app.base.util.ext.height
import com.app.base.util.ext.longClick
import com.app.base.util.ext.toPx
import com.app.base.util.ext.visible
import com.app.base.util.ext.width
import com.app.base.util.ext.widthAndHeight
import com.branetra.wlt.Constants
import com.branetra.wlt.R
import com.branetra.wlt.tools.ImageLoad
import com.branetra.wlt.ui.dynamic_publish.data.model.PlatformUserBean
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicComment
import com.branetra.wlt.widget.mention_edit.AtClickableSpan
import com.branetra.wlt.widget.mention_edit.MentionEditTextHandler
import com.branetra.wlt.widget.mention_edit.MentionUtil
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import studio.kio.mentionlibrary.MentionHandlerBuilder

/**
 * child selects avatar size: 0 gives 35dp avatars for top-level comments, and any other value
 * gives 25dp, as the nested reply adapter uses.
 */
class DynamicCommentAdapter(context: Context, var child: Int) :
    RecyclerArrayAdapter<ShareDynamicComment>(context) {

    /**
     * Id of the post's owner, passed to isAuthor to decide whether the author badge shows; it
     * stays empty until bindDynamicUserId is called.
     */
    private var dynamicUserId = ""

    /**
     * Rebuilt and reassigned on every bind, so it refers only to the content view of the row bound
     * most recently; it is used right after assignment.
     */
    private lateinit var mentionHandler: MentionEditTextHandler<PlatformUserBean>

    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ShareDynamicComment> {
        return ViewHolder(parent).apply {
            // Holders are marked non-recyclable, so the RecyclerView does not reuse a holder and
            // its nested adapter for another position.
            setIsRecyclable(false)
        }
    }

    /**
     * Rows already on screen keep their old badge state until they are rebound.
     */
    fun bindDynamicUserId(userId: String) {
        dynamicUserId = userId
    }

    var callBack: ClickCallBack? = null

    interface ClickCallBack {
        // 点击回复
        fun onItemClick(reply: ShareDynamicComment, parent: ShareDynamicComment?)

        // ShareDynamicComment 点赞
        fun onZanClick(data: ShareDynamicComment)

        // 点击ShareDynamicComment中的用户
        fun onUserClick(data: ShareDynamicComment)
        // 长按item
        fun onItemLongClick(data: ShareDynamicComment)
    }

    /**
     * Looks for comId first among top-level items, then inside each item's replyList, and removes
     * only the first match. A removed reply disappears because the full rebind refills the nested
     * adapter from replyList. Null input or no match changes nothing.
     */
    fun removeData(data: ShareDynamicComment?) {
        if (data == null) return
        val size = count
        for (index in 0 until size) {
            val item = getItem(index)
            if (item.comId == data.comId) {
                remove(index)
                notifyDataSetChanged()
                return
            }
            val childCount = item.replyList.size
            for (c in 0 until childCount) {
                if (getItem(index).replyList[c].comId == data.comId) {
                    getItem(index).replyList.removeAt(c)
                    notifyDataSetChanged()
                    return
                }
            }
        }
    }

    inner class ViewHolder(parent: ViewGroup) :
        BaseViewHolder<ShareDynamicComment>(parent, R.layout.item_dynamic_comment) {

        /**
         * Built with child 1 so replies get small avatars; the init block reads it, so it is
         * created together with the holder rather than on first bind.
         */
        private val adapter: DynamicCommentAdapter by lazy {
            DynamicCommentAdapter(context, 1)
        }

        init {
            itemView.findViewById<RecyclerView>(R.id.rv_reply).layoutManager =
                LinearLayoutManager(itemView.context)
            itemView.findViewById<RecyclerView>(R.id.rv_reply).adapter = adapter
        }

        @SuppressLint("SetTextI18n")
        override fun setData(data: ShareDynamicComment) {
            super.setData(data)
            if (data.replyList.isNullOrEmpty()) {
                itemView.findViewById<RecyclerView>(R.id.rv_reply).gone()
            } else {
                itemView.findViewById<RecyclerView>(R.id.rv_reply).visible()
            }
            adapter.bindDynamicUserId(dynamicUserId)
            // Cleared before refilling so that repeated binds don't stack duplicate replies.
            adapter.clear()
            // When collapsed with more than two replies, the first two are shown and the label
            // counts the rest, e.g. five replies show two and read "展开3条回复". With two or fewer
            // replies, or when opened, all replies show.
            if (!data.opend) {
                if (data.replyList.isNullOrEmpty() || data.replyList.size <= 2) {
                    adapter.addAll(data.replyList)
                    itemView.findViewById<TextView>(R.id.btn_open_more).text = "收起"
                    itemView.findViewById<TextView>(R.id.btn_open_more).drawable(
                        null, ContextCompat.getDrawable(itemView.context, R.mipmap.ic_arrow_up_p), null, null, 5
                    )
                } else {
                    adapter.addAll(data.replyList.subList(0, 2))
                    itemView.findViewById<TextView>(R.id.btn_open_more).text =
                        "展开${data.replyList.size - 2}条回复"
                    itemView.findViewById<TextView>(R.id.btn_open_more).drawable(
                        null, ContextCompat.getDrawable(itemView.context, R.mipmap.ic_arrow_down_p), null, null, 5
                    )
                }
            } else {
                adapter.addAll(data.replyList)
                itemView.findViewById<TextView>(R.id.btn_open_more).text = "收起"
                itemView.findViewById<TextView>(R.id.btn_open_more).drawable(
                    null, ContextCompat.getDrawable(itemView.context, R.mipmap.ic_arrow_up_p), null, null, 5
                )
            }
            // The toggle shows only for more than two replies, so the collapse label set above for
            // short lists stays hidden.
            if (!data.replyList.isNullOrEmpty() && data.replyList.size > 2) {
                itemView.findViewById<TextView>(R.id.btn_open_more).visible()
            } else {
                itemView.findViewById<TextView>(R.id.btn_open_more).gone()
            }
            // Flips opend on the model and rebinds all rows through the enclosing adapter, which
            // runs this method again with the new state.
            itemView.findViewById<TextView>(R.id.btn_open_more).clickWithAnim {
                if (data.opend) {
                    data.opend = false
                    notifyDataSetChanged()
                } else {
                    data.opend = true
                    notifyDataSetChanged()
                }
            }
            // 头像
            if (child == 0) {
                // Top-level rows size both the frame and the image to 35dp, and nested replies to
                // 25dp.
                itemView.findViewById<FrameLayout>(R.id.fl_user_avatar).width(35.toPx())
                itemView.findViewById<FrameLayout>(R.id.fl_user_avatar).height(35.toPx())
                itemView.findViewById<ImageView>(R.id.iv_avatar).widthAndHeight(35.toPx(), 35.toPx())
            } else {
                itemView.findViewById<FrameLayout>(R.id.fl_user_avatar).width(25.toPx())
                itemView.findViewById<FrameLayout>(R.id.fl_user_avatar).height(25.toPx())
                itemView.findViewById<ImageView>(R.id.iv_avatar).widthAndHeight(25.toPx(), 25.toPx())
            }
            itemView.findViewById<SuperButton>(R.id.tv_author).visibility =
                if (data.isAuthor(dynamicUserId)) View.VISIBLE else View.GONE
            ImageLoad.loadCircle(itemView.findViewById<ImageView>(R.id.iv_avatar), data.headImg)
            itemView.findViewById<ImageView>(R.id.iv_verify)
                .setImageResource(Constants.authTypeResId(data.authType))
            itemView.findViewById<TextView>(R.id.tv_user_name).text = data.nickname
            if (data.parentNickname.isNullOrEmpty()) {
                itemView.findViewById<LinearLayout>(R.id.ll_parent_user).gone()
            } else {
                itemView.findViewById<LinearLayout>(R.id.ll_parent_user).visible()
                itemView.findViewById<TextView>(R.id.tv_parent_user_name).text = data.parentNickname
            }
            itemView.findViewById<TextView>(R.id.tv_comment_time).text = data.createTime
            itemView.findViewById<TextView>(R.id.tv_zan).text = data.buildZan()
            // Falls back to the plain comment text and stores it back on the model, so later binds
            // skip this step.
            if (data.remindUserDesc.isNullOrEmpty()) {
                data.remindUserDesc = data.comDesc
            }
            // A new mention handler is attached to the content view on each bind; its spans use
            // AtClickableSpan, and inserted-mention events are ignored.
            mentionHandler = MentionUtil
                .withType(PlatformUserBean::class)
                .onMention(object : MentionHandlerBuilder.OnMentionInsertedListener<PlatformUserBean> {
                    override fun onMentionInserted(position: Int) {}
                })
                .decorate(object : MentionHandlerBuilder.MentionDecorator {
                    override fun getSpan(): Any {
                        return AtClickableSpan()
                    }
                })
                .attach(itemView.findViewById<TextView>(R.id.tv_content))
            // The shown text is remindUserDesc, handed to the handler rather than set directly on
            // the TextView.
            mentionHandler.setMetiontoJson(data.remindUserDesc)
            val drawable = ContextCompat.getDrawable(
                itemView.context,
                when (data.isZan) {
                    true -> com.branetra.wlt.R.mipmap.ic_item_zan_focus
                    false -> com.branetra.wlt.R.mipmap.ic_item_zan_normal
                }
            )
            itemView.findViewById<TextView>(R.id.tv_zan).drawable(drawable, null, null, null, 1)
            // Updates the model locally before the callback: an unliked comment with 10 likes
            // becomes giveLike 1 with 11 likes, and a liked one becomes giveLike 0 with 9. The
            // rebind then redraws the count and icon.
            itemView.findViewById<TextView>(R.id.tv_zan).clickWithAnim {  // 点赞
                if (data.isZan) {
                    data.giveLike = 0
                    data.giveCount -= 1
                } else {
                    data.giveLike = 1
                    data.giveCount += 1
                }
                notifyDataSetChanged()
                callBack?.onZanClick(data)
            }
            // A tap on a top-level row reports it with null as the second argument.
            itemView.setOnClickListener { // item点击
                callBack?.onItemClick(data, null)
            }
            itemView.findViewById<ImageView>(R.id.iv_avatar).clickWithAnim {
                callBack?.onUserClick(data)
            } // 头像点击
            // The lambda yields false after reporting the long press.
            itemView.longClick {
                callBack?.onItemLongClick(data)
                false
            }
            // Replaces the nested adapter's callback on every bind so that reply events go to this
            // adapter's callBack. Like, avatar and long-press events pass the reply on unchanged.
            adapter.callBack = object : ClickCallBack {
                override fun onItemClick(reply: ShareDynamicComment, parent: ShareDynamicComment?) {
                    // Reply taps arrive with the enclosing comment as the first argument and the
                    // tapped reply as the second.
                    callBack?.onItemClick(data, reply)
                }

                override fun onZanClick(data: ShareDynamicComment) {
                    callBack?.onZanClick(data)
                }

                override fun onUserClick(data: ShareDynamicComment) {
                    callBack?.onUserClick(data)
                }

                override fun onItemLongClick(data: ShareDynamicComment) {
                    callBack?.onItemLongClick(data)
                }
            }
        }

    }

}
