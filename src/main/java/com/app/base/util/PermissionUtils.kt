/*
 * Context and Activity extensions for checking and requesting runtime permissions.
 * requestPermission consults a stored list of previously denied permissions. Entries that are now
 * granted are removed from that list and saved. Entries that are still not granted are left out of
 * the request. Denials from the request are saved back, and the callback runs at most once.
 */
package com.app.base.util

import android.app.Activity
import android.content.Context
import com.app.base.base.BaseAppConfig
import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions

fun Context.hasPermissions(vararg permission:String):Boolean{
    return  XXPermissions.hasPermission(this,*permission)
}

fun Activity.requestPermission(vararg permission:String,callback:(yes:Boolean)->Unit){
    val deniedPermissions = BaseAppConfig.deniedPermissions
    val confirmRequest = ArrayList<String>()
    val confirmDeniedRemove = ArrayList<String>()
    permission.forEach {
        var deniedRemove = false
        // Asking for CAMERA and STORAGE while CAMERA is stored as denied and still not granted
        // requests only STORAGE. A stored entry that is now granted is still requested.
        if(deniedPermissions.contains(it)){
            if(hasPermissions(it)){
                confirmDeniedRemove.add(it)
            }else{
                deniedRemove = true
            }
        }
        if(!deniedRemove){ // 未拒绝的权限 要申请的权限集合
            confirmRequest.add(it)
        }
    }
    if (confirmDeniedRemove.isNotEmpty()) { // 从 拒绝权限集合 里移除申请权限的已允许大部分
        deniedPermissions.removeAll(confirmDeniedRemove.toSet())
        BaseAppConfig.saveDeniedPermissions(*deniedPermissions.toTypedArray(), isReplace = true)
    }
    // When every permission was skipped, the callback gets false without any prompt.
    if(confirmRequest.isEmpty()){
        callback.invoke(false)
        return
    }
    // The flag ensures only the first of hasPermission or noPermission reaches the callback.
    var isCallback = false // 已回调
    XXPermissions.with(this)
        .permission(confirmRequest)
        .request(object :OnPermission{
            override fun hasPermission(granted: MutableList<String>?, all: Boolean) {
                if(isCallback){
                    return
                }
                isCallback = true
                callback.invoke(all)
            }
            override fun noPermission(denied: MutableList<String>?, never: Boolean) {
                // Denied permissions are saved before the flag check, so they are recorded even if
                // the callback has already run.
                denied?.toTypedArray()?.apply {
                    BaseAppConfig.saveDeniedPermissions(*this)
                }
                if(isCallback){
                    return
                }
                isCallback = true
                callback.invoke(false)
            }

        })

}
