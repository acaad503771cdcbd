/*
 * Sends a form POST that follows one or more users and passes the parsed response string to the
 * optional callback. The callback runs only on success. Errors carrying code 401, 900 or 901 sign
 * the account out and open the sign-in entrance. Other errors are dropped without notice.
 */
package com.branetra.wlt.tools

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.app.base.response.ResponseParser
import com.app.base.response.getCode
import com.app.base.util.AppManager
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.sign_in.page.SignInEntranceActivity
import com.rxlife.coroutine.RxLifeScope
import kotlinx.coroutines.CoroutineScope
import rxhttp.RxHttp
import rxhttp.toParser

/**
 * 关注用户，登录失效时跳转到登录页
 */
fun CoroutineScope.followUser(id: String, callback: ((String) -> Unit)? = null) {
    val paramsPost = HashMap<String,String>()
    // The id string is sent unchanged as the followUserIds form value.
    paramsPost["followUserIds"] = id
    // Runs in a new RxLifeScope rather than the receiver scope; the new scope is closed
    // when the request ends.
    val rxLifeScope = RxLifeScope()
    rxLifeScope.launch(
        block = {
            val result = RxHttp.postForm("app/user/addFollowFriend")
                .addAll(paramsPost)
                .toParser(object : ResponseParser<String>() {})
                .await()
            callback?.invoke(result)
        }, onError = { exception ->
            if (exception.getCode() == 401 || exception.getCode() == 900 ||
                    exception.getCode() == 901) {
                // Sign-out runs before the sign-in screen is started, and that screen is launched
                // from whichever activity AppManager reports as current.
                AccountManager.instance().signOut()
                val context: Context = AppManager.appManager.currentActivity()
                val intent = Intent(context, SignInEntranceActivity::class.java).apply {
                    if (this !is Activity) {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                }
                context.startActivity(intent)
            }
        }, onFinally = {
            rxLifeScope.close()
        })
}
