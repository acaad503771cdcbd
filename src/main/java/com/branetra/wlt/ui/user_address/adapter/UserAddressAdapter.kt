/*
 * Shows address beans one per row and passes taps on a row's parts to one listener.
 * OnCreateViewHolder creates a ViewHolder for each row. Its setData fills a name-and-phone line
 * and an address line, then attaches four click handlers. Each handler reads myClick when tapped,
 * so a listener set after binding still gets the taps.
 */
package com.branetra.wlt.ui.user_address.adapter

import android.content.Context
import android.view.ViewGroup
import com.app.base.util.ext.bold
import com.branetra.wlt.R
import com.branetra.wlt.ui.user_address.data.model.UserAddressBean
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import kotlinx.android.synthetic.main.item_user_address.view.*

class UserAddressAdapter(context: Context) : RecyclerArrayAdapter<UserAddressBean>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(parent)
    }

    // While this is null, every row tap does nothing, because each handler checks it with a safe
    // call.
    var myClick: MyClick? = null

    inner class ViewHolder(parent: ViewGroup? ) :
        BaseViewHolder<UserAddressBean>(parent, R.layout.item_user_address) {

        override fun setData(data: UserAddressBean) {
            super.setData(data)
            itemView.apply {
                tvName.bold()
                tvName.text = data.contactName+"        "+data.contactTel
                tvAddress.text = data.provinceName+data.cityName+data.districtName+data.addrDec
                // Handlers are replaced on every bind, so a recycled row reports the bean it now
                // shows.
                llAddress.setOnClickListener {
                    myClick?.detail(data)
                }
                imgEdit.setOnClickListener {
                    myClick?.edit(data)
                }
                tvDefault.setOnClickListener {
                    myClick?.default(data)
                }
                tvDelete.setOnClickListener {
                    myClick?.delete(data)
                }
            }

        }
    }

    interface MyClick {
        fun edit(bean: UserAddressBean)
        fun default(bean: UserAddressBean)
        fun delete(bean: UserAddressBean)
        fun detail(bean: UserAddressBean)
    }
}
