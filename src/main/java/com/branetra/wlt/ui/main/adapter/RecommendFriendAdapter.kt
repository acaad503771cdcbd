/*
 * Binds FollowOrFansBean users to recommended-friend rows showing avatar, auth badge, name and a
 * follow button. The button's look is chosen by mutualFollow. Taps on the row, the remove button
 * and the follow button go to the optional callBack with the holder's data position, and the
 * adapter itself never changes its list in response.
 */
package com.branetra.wlt.ui.main.adapter

import android.content.Context
import android.view.ViewGroup
import com.app.base.util.ext.AppColor
import com.app.base.util.ext.bold
import com.app.base.util.ext.gone
import com.app.base.util.ext.loadAvatar
import com.branetra.wlt.Constants
import com.branetra.wlt.R
import com.branetra.wlt.ui.follow_or_fans.data.model.FollowOrFansBean
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.ruanjiang.motorsport.util.ext.clickWithTrigger
import kotlinx.android.synthetic.main.item_home_recommend_friend.view.*

class RecommendFriendAdapter(context: Context) :
    RecyclerArrayAdapter<FollowOrFansBean>(context) {

    // The host implements these and gets the dataPosition of the tapped row.
    interface ClickCallBack {
        fun onItemClick(position: Int)
        fun onRemoveClick(position: Int)
        fun onFollowClick(position: Int)
    }

    // While this is null, taps do nothing, because every listener calls it with a safe call.
    var callBack: ClickCallBack? = null

    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup) :
        BaseViewHolder<FollowOrFansBean>(parent, R.layout.item_home_recommend_friend) {

        init {
            // Bolded once per holder in init, since the same name view keeps that style across
            // rebinds.
            itemView.tv_user_name.bold()
        }

        override fun setData(data: FollowOrFansBean) {
            super.setData(data)
            itemView.apply {
                iv_user_avatar.loadAvatar(data.headImg)
                iv_auth_type.setImageResource(Constants.authTypeResId(data.authType))
                tv_user_name.text = data.nickname
                tv_user_desc.text = "你可能感兴趣的人"
                tv_user_desc.gone()

                // 0 gives a filled accent button with no stroke. 1 and any other value give an
                // outlined white button, and only the text differs. Every branch sets fill,
                // stroke, text and text colour, so a recycled row never keeps the previous row's
                // style.
                when (data.mutualFollow) {
                    0 -> {
                        btn_operate.setShapeSolidColor(context.AppColor(R.color.colorAccent))
                        btn_operate.setShapeStrokeWidth(0)
                        btn_operate.text = "关注"
                        btn_operate.setTextColor(context.AppColor(R.color.white))
                        btn_operate.setUseShape()
                    }

                    1 -> {
                        btn_operate.text = "已关注"
                        btn_operate.setShapeSolidColor(context.AppColor(R.color.white))
                        btn_operate.setTextColor(context.AppColor(R.color.colorSubtext))
                        btn_operate.setShapeStrokeWidth(1)
                        btn_operate.setUseShape()
                    }

                    else -> {
                        btn_operate.text = "相互关注"
                        btn_operate.setShapeSolidColor(context.AppColor(R.color.white))
                        btn_operate.setTextColor(context.AppColor(R.color.colorSubtext))
                        btn_operate.setShapeStrokeWidth(1)
                        btn_operate.setUseShape()
                    }

                }


                // Listeners are reattached on each bind. The lambdas read dataPosition when
                // tapped, not when bound, so a row that has moved reports its current position.
                clickWithTrigger {
                    callBack?.onItemClick(dataPosition)
                }

                btn_remove.clickWithAnim {
                    callBack?.onRemoveClick(dataPosition)
                }

                btn_operate.clickWithAnim {
                    callBack?.onFollowClick(dataPosition)
                }
            }
        }
    }
}
