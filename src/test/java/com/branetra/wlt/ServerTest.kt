package com.branetra.wlt

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.app.base.response.ApiExceptionConfig
import com.app.base.util.AppManager
import com.app.base.util.ext.md5
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.main.data.model.UserInfoBean
import com.branetra.wlt.ui.sign_in.data.model.AccountToken
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.io.File
import java.time.Duration

/** Starts a fresh stand-in backend for each test class and points the app's base URL setting at it. */
abstract class ServerTest {
    /** The next test gets a fresh app: what the app stored goes, as on a reinstall, and so do the singletons
     * that outlive an Application under Robolectric. */
    @After
    fun freshApp() {
        File(RuntimeEnvironment.getApplication().filesDir, "mmkv").deleteRecursively()
        ApiExceptionConfig.setBuilder(object : ApiExceptionConfig.Builder() {
            override fun disposeException(code: Int, msg: String?) {} // a late reply of this test goes nowhere
        })
        AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        (AppManager::class.java.getDeclaredField("activityStack").apply { isAccessible = true }
            .get(AppManager.getAppManager()) as MutableList<*>).clear()
    }

    companion object {
        lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.start(0)
            System.setProperty("wlt.baseUrl", server.baseUrl())
            System.setProperty("wlt.mapApiUrl", server.baseUrl())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()

        /** Posts a form to the stand-in server and returns its reply's data. */
        fun call(path: String, vararg form: Pair<String, String>): JsonObject {
            val body = FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()
            val request = Request.Builder().url(server.baseUrl() + path).post(body).build()
            val reply = OkHttpClient().newCall(request).execute().use { Gson().fromJson(it.body!!.string(), JsonObject::class.java) }
            check(reply["code"].asInt == 200) { reply.toString() }
            return reply
        }

        /** Signs in as the app does after a password login: stores the token and the user. */
        fun signIn(mobile: String = "13800000001", password: String = "123456"): UserInfoBean {
            val token = call("app/user/public/login", "loginType" to "3", "mobile" to mobile, "pwd" to password.md5())
                .getAsJsonObject("data")["token"].asString
            AccountManager.instance().token(AccountToken(token))
            val user = Gson().fromJson(call("app/user/getUser", "token" to token)["data"], UserInfoBean::class.java)
            AccountManager.instance().userInfo(user)
            shadowOf(Looper.getMainLooper()).idle() // the sign-in event is delivered before any screen opens
            return user
        }

        /** Runs the main looper, in step with the clock, until [done] holds; replies come on other threads. */
        fun waitFor(timeoutMs: Long = 8000, done: () -> Boolean): Boolean {
            val end = System.currentTimeMillis() + timeoutMs
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                if (done()) return true
                Thread.sleep(20)
            }
            return done()
        }

        /** Starts the Activity that [from] asked Android to start, as Android would. */
        fun <T : Activity> follow(from: Activity, type: Class<T>): T {
            waitFor { shadowOf(from).peekNextStartedActivity()?.component?.className == type.name }
            val intent: Intent? = shadowOf(from).nextStartedActivity
            check(intent?.component?.className == type.name) { "expected ${type.simpleName}, got ${intent?.component}" }
            return Robolectric.buildActivity(type, intent).setup().get()
        }

        /** The texts that the screen shows, in layout order. */
        fun texts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
