/*
 * Adds a Context extension that requests several permissions through XXPermissions and reports one
 * combined yes/no result to the callback.
 */
package com.branetra.wlt.tools

import android.app.Activity
import android.content.Context
import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions

fun Context.requestPermission(permission:Array<String>, callback: (Boolean) -> Unit){
    // Guards against reporting the result more than once
    var isCallback = false
    // The safe cast passes null when this Context is not an Activity.
    XXPermissions.with(this as? Activity)
        // 申请多个权限
        .permission(permission)
        .request(object : OnPermission {
            override fun hasPermission(granted: MutableList<String?>?, all: Boolean) {
                if (!isCallback){
                    isCallback = true
                    // Passes the all flag, so a partial grant reports false.
                    callback.let { it(all) }
                }
            }

            override fun noPermission(denied: MutableList<String?>?, never: Boolean) {
                if (!isCallback){
                    isCallback = true
                    // Any denial reports false, whether or not it is permanent.
                    callback.let { it(false) }
                }
            }

        })
}
