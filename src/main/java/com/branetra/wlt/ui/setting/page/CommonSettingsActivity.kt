/*
 * Shows a list of common settings through SettingMenuAdapter built for the COMMON_SETTINGS key,
 * and turns taps into actions. Tapping the auto-play or like-visibility toggles sends a profile
 * update through ProfileViewModel. Tapping the black-list entry opens BlackListActivity.
 */
package com.branetra.wlt.ui.setting.page

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.base.base.BaseVmActivity
import com.app.base.util.ext.AppColor
import com.branetra.wlt.R
import com.branetra.wlt.ui.setting.adapter.SettingMenuAdapter
import com.branetra.wlt.ui.setting.data.model.ItemMenu
import com.branetra.wlt.ui.user_profile.data.vm.ProfileViewModel
import kotlinx.android.synthetic.main.activity_list.*

class CommonSettingsActivity : BaseVmActivity<ProfileViewModel>() {
    // Built lazily on first access, which is in initView, so the context is available by then.
    private val adapter: SettingMenuAdapter by lazy {
        SettingMenuAdapter(context, ItemMenu.Key.COMMON_SETTINGS)
    }

    override fun initTheme() {
    }

    override fun getLayout() = R.layout.activity_list


    override fun initView() {
        titleBar.setShowBorder(false)
        titleBar.setTitleText("通用设置")
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.setBackgroundColor(AppColor(R.color.white))
        recyclerView.adapter = adapter
    }

    override fun initData() {

    }

    override fun initListener() {
       // Only three item types react to a tap; any other type falls through the when and does
       // nothing.
       adapter.setOnItemClickListener {
           when(adapter.getItem(it).type){
               ItemMenu.Key.AUTO_PLAY_WIFI_ONLY->{
                   // The item's value must be a Boolean, or this cast throws; it is read before
                   // the update is sent.
                   val value = adapter.getItem(it).value as Boolean
                   // Maps the current value to the string sent for "autoPlay": false sends "0" and
                   // true sends "2".
                   viewModel.update("autoPlay",if(!value) "0" else "2")
               }
               ItemMenu.Key.BLACK_LIST->{
                   startActivity(Intent(this, BlackListActivity::class.java))
               }
               ItemMenu.Key.LIKE_LIST_VIEW->{
                   val value = adapter.getItem(it).value as Boolean
                   // The mapping for "seeLike" is the reverse of the auto-play one: true sends "0"
                   // and false sends "2".
                   viewModel.update("seeLike",if(value) "0" else "2")
               }
           }
       }
    }

    override fun showLoading() {
    }



    override fun viewModelClass() = ProfileViewModel::class.java

}
