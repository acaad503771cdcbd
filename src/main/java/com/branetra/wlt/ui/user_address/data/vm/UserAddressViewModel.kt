/*
 * Holds address LiveData and sends form POST requests that list, save and delete the user's
 * addresses. Each method builds a parameter map, runs the request inside launch, and assigns the
 * awaited result of its parser to a LiveData. The list goes to listData, while save and delete
 * both write resultData.
 */
package com.branetra.wlt.ui.user_address.data.vm

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.app.base.base.BaseViewModel
import com.branetra.wlt.ui.user_address.data.model.UserAddressBean
import rxhttp.RxHttp
import rxhttp.toParser

class UserAddressViewModel : BaseViewModel() {
    /**
     * 返回结果
     */
    val listData = MutableLiveData<List<UserAddressBean>>()
    fun getAddressList(currentPage:Int){
        val map = HashMap<String,Any>()
        launch({
            // The LiveData is only set after await returns the parsed list.
            listData.value = RxHttp.postForm("app/user/listUserAddr")
                .addAll(map)
                .toParser(GetAddressListResponseParser())
                .await()
        }, true)
    }
    /**
     * 返回结果
     */
    val resultData = MutableLiveData<String>()
    /**
     * Only a positive id and non-empty strings are sent, so an id of 0 or below posts no addrId,
     * while defFlag is always included.
     */
    fun saveAddress(id:Int,name:String,mobile:String,deFlag:Int,proName:String,cityName:String,street:String,detail:String){
        val map = HashMap<String,Any>()
        if(id > 0){
            map["addrId"] = id
        }
        if (!TextUtils.isEmpty(name)) {
            map["contactName"] = name
        }
        if (!TextUtils.isEmpty(mobile)) {
            map["contactTel"] = mobile
        }
        if (!TextUtils.isEmpty(detail)) {
            map["addrDec"] = detail
        }
        if (!TextUtils.isEmpty(cityName)) {
            map["cityName"] = cityName
        }
        if (!TextUtils.isEmpty(street)) {
            map["districtName"] = street
        }
        if (!TextUtils.isEmpty(proName)) {
            map["provinceName"] = proName
        }
        map["defFlag"] = deFlag
        launch({
            resultData.value = RxHttp.postForm("app/user/saveUserAddr")
                .addAll(map)
                .toParser(SaveAddressResponseParser())
                .await()
        }, false)
    }
    /**
     * Posts only the address id, and the String result lands in the same resultData that
     * saveAddress fills.
     */
    fun deleteAddress(id:Int){
        val map = HashMap<String,Any>()
        map["addrId"] = id
        launch({
            resultData.value = RxHttp.postForm("app/user/deleteUserAddr")
                .addAll(map)
                .toParser(DeleteAddressResponseParser())
                .await()
        }, false)
    }
}
