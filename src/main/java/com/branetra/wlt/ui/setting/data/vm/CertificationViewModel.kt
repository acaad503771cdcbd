/*
 * Submits a real-name auth form, then records the new auth type locally. addUserAuth builds the
 * form fields and toAddUserAuth posts them inside launch. After the post completes, the cached
 * account user info gets authType 2 and authSuccess publishes that value.
 */
package com.branetra.wlt.ui.setting.data.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.base.BaseViewModel
import com.app.base.response.toResponse
import com.branetra.wlt.helper.AccountManager
import rxhttp.RxHttp

class CertificationViewModel : BaseViewModel() {

    val authSuccess = MutableLiveData<Int>()


    fun addUserAuth(realName:String,cardNo:String){
        val map = HashMap<String, Any>()
        map["authType"] = 2
        map["cardType"] = 0
        map["realName"] = realName
        map["cardNo"] = cardNo
        // Throws if no user info is cached or its mobile is null.
        map["mobile"] = AccountManager.instance().userInfo()?.mobile!!
        toAddUserAuth(map)
    }

    private fun toAddUserAuth(map : HashMap<String, Any>){
        launch {
            RxHttp.postForm("app/user/addUserAuth")
                .addAll(map)
                .toResponse<String>().await()
            // Read back from the map, so the stored and emitted value is the 2 set in addUserAuth.
            val authType = map["authType"].toString().toInt()
            var userInfo = AccountManager.instance().userInfo()
            userInfo?.authType = authType
            // Throws if the cached user info was null.
            AccountManager.instance().userInfo(userInfo!!)
            authSuccess.value = authType
        }
    }

}
