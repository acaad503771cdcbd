/*
 * Posts forms to request an SMS code for a mobile number and to verify a code for it. Only
 * verification reports back, through validStatus.
 */
package com.branetra.wlt.ui.setting.data.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.base.BaseViewModel
import com.app.base.response.Response
import com.app.base.response.toResponse
import rxhttp.RxHttp

class SendSmsViewModel : BaseViewModel() {
    val validStatus = MutableLiveData<Boolean>()

    fun getSmsCode(type:Int,mobile:String){
        val map = HashMap<String, Any>()
        map["type"] = type
        map["mobile"] =  mobile
        // The response is discarded, and the extra true is passed on to launch.
        launch ({
            RxHttp.postForm("app/sms/public/getSmsCode")
                .addAll(map)
                .toResponse<Response<Any>>().await()
        },true)
    }

    /**
     * Checks the SMS code; sets validStatus to true on success.
     */
    fun smsCodeValid(code:String,mobile:String){
        val map = HashMap<String, Any>()
        map["code"] =  code
        map["mobile"] =  mobile
        launch {
            RxHttp.postForm("app/sms/public/smsCodeValid")
                .addAll(map)
                .toResponse<String>().await()
            // Reached only when await returns without throwing, so validStatus is never set to
            // false.
            validStatus.value = true
        }
    }
}
