/*
 * Keeps the sign-in token in memory and in MMKV, and stores the user profile in MMKV as Gson JSON.
 * Setting or clearing the token rewrites RxHttp's global parameter hook, so requests assembled
 * afterwards carry the token, user id and current city id, and it posts an EVENT_SIGN_IN event.
 * The sign-in checks read the token. When it is empty they open the sign-in screen from the
 * current activity, in one case only after a dialog. signOut clears the token and profile first,
 * then installs a hook with blank credentials.
 */
package com.branetra.wlt.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.app.base.util.AppManager
import com.branetra.wlt.App
import com.branetra.wlt.Constants
import com.branetra.wlt.tools.jpush.JPushHelper
import com.branetra.wlt.ui.main.data.model.UserInfoBean
import com.branetra.wlt.ui.sign_in.data.model.AccountToken
import com.branetra.wlt.ui.sign_in.page.SignInEntranceActivity
import com.branetra.wlt.widget.AlertDialog
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mmkv.MMKV
import rxhttp.RxHttp
import rxhttp.wrapper.param.Param

class AccountManager {
    /**
     * Cached token. An empty value means signed out, and token() refills it from MMKV when it is
     * empty.
     */
    private var token: String? = ""

    init {
        token = MMKV.defaultMMKV().decodeString(Constants.MMKV_TOKEN, "")
    }

    companion object {
        private var instance: AccountManager? = null
        /**
         * Created on the first call, and every later call returns the same object.
         */
        fun instance(): AccountManager {
            if (instance == null) {
                instance = AccountManager()
            }
            return instance!!
        }
    }

    fun isSigned(): Boolean {
        return token().isNotEmpty()
    }

    /*检测是否登录，没有则弹窗跳转*/
    fun isSignedAlert(activity: Activity): Boolean {
        if (!isSigned()) {
            AlertDialog.Builder(activity)
                .setTitle("温馨提示")
                .setMessage("登录后可探索更多有趣内容")
                .setSubmitButton("前往登录") {
                    // The dialog is shown on the passed activity, but the button starts the screen
                    // from the activity AppManager reports as current, so the NEW_TASK flag is
                    // added.
                    val context: Context = AppManager.getAppManager()?.currentActivity()!!
                    val intent = Intent(context, SignInEntranceActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
                .build().show()
            return false
        }
        return true
    }

    /*检测是否登录，没有则跳转*/
    fun isSignedToSign(activity: Activity): Boolean {
        if (!isSigned()) {
            val context: Context = AppManager.getAppManager()?.currentActivity()!!
            val intent = Intent(context, SignInEntranceActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            return false
        }
        return true
    }

    fun signOut() {
        token = ""
        // token(null) saves an empty token, installs its own hook and posts EVENT_SIGN_IN. The
        // hook set just below replaces that hook, so this order leaves the credentials blank.
        token(null)
        userInfo(null)
        RxHttp.setOnParamAssembly { p: Param<*> ->
            p.addHeader("Authorization", "")
            p.add("token", "")
            p.add("userId", "")
            p.add("requestType", 3)
            p.add("cityId", App.insance.getCurrCity()?.id)
        }
    }

    fun token(): String {
        // Falls back to MMKV when the cache is empty, so isSigned() is false only when MMKV has no
        // token either.
        if (token.isNullOrEmpty()) {
            token = MMKV.defaultMMKV().decodeString(Constants.MMKV_TOKEN, "")
        }
        return token!!
    }

    fun token(data: AccountToken?) {
        if (data == null) {
            token = ""
        } else {
            token = data.token
        }

        MMKV.defaultMMKV().encode(Constants.MMKV_TOKEN, token)

        // The lambda reads the token field and userInfo() each time a request is assembled, so a
        // profile saved later still reaches requests without reinstalling the hook.
        RxHttp.setOnParamAssembly { p: Param<*> ->
            val method = p.method
            p.addHeader("Authorization", "Bearer $token")
            p.add("token", token)
            p.add("userId", instance().userInfo()?.userId)
            p.add("requestType", 3)
            p.add("cityId", App.insance.getCurrCity()?.id)
        }
        LiveEventBus.get<Any>("EVENT_SIGN_IN").post("EVENT_SIGN_IN")
    }

    fun userInfo(): UserInfoBean {
        // With no stored profile, "{}" is parsed, which yields an object whose fields Gson leaves
        // unset rather than null.
        val json = MMKV.defaultMMKV().decodeString(Constants.MMKV_USER_INFO, "{}")
        return Gson().fromJson(json, UserInfoBean::class.java)
    }

    fun userInfo(userInfo: UserInfoBean?) {
        // Clearing the profile also clears the push registration. Saving it sets the push alias to
        // the user id, passing an empty set.
        if (userInfo == null) {
            JPushHelper.getInstance(App.insance).clearJpush()
            MMKV.defaultMMKV().remove(Constants.MMKV_USER_INFO)
        } else {
            JPushHelper.getInstance(App.insance).setAlias(userInfo.userId, emptySet())
            MMKV.defaultMMKV().encode(Constants.MMKV_USER_INFO, Gson().toJson(userInfo))
        }
    }
}
