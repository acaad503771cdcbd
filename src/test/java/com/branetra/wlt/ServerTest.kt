package com.branetra.wlt

import android.Manifest
import android.app.Activity
import android.app.Instrumentation
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.app.base.response.ApiExceptionConfig
import com.app.base.util.AppManager
import com.app.base.util.ext.md5
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.tools.baidu_location.location
import com.branetra.wlt.tools.baidu_location.locationClient
import com.branetra.wlt.tools.baidu_location.onceLocation
import com.branetra.wlt.ui.InitHelper
import com.branetra.wlt.ui.main.data.model.UserInfoBean
import com.branetra.wlt.ui.sign_in.data.model.AccountToken
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import rxhttp.RxHttp
import stubserver.StubServer
import java.awt.image.BufferedImage
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.time.Duration
import javax.imageio.ImageIO

/** Starts a fresh stand-in backend for each test class and points the app's base URL setting at it. */
abstract class ServerTest {
    /** The phone has been on a while, as a device's time since boot is far above the harness's 100 ms. */
    @Before
    fun upForAWhile() = ShadowSystemClock.advanceBy(Duration.ofMinutes(10))

    /** The next test gets a fresh app: what the app stored goes, as on a reinstall, and so do the singletons
     * that outlive an Application under Robolectric. */
    @After
    fun freshApp() {
        ApiExceptionConfig.setBuilder(object : ApiExceptionConfig.Builder() {
            override fun disposeException(code: Int, msg: String?) {} // a late reply of this test goes nowhere
        })
        // What the screens still have on the way (replies, short delays) lands while they are open, not in the next test.
        val calls = (RxHttp::class.java.getDeclaredField("client").apply { isAccessible = true }.get(null) as OkHttpClient).dispatcher
        val settled = System.currentTimeMillis() + 600
        // Runs the looper for at least 600 ms, then up to 3 s more while calls are still in
        // flight. A call running after that is left as it is.
        while (System.currentTimeMillis() < settled || calls.runningCallsCount() > 0 && System.currentTimeMillis() < settled + 3000) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // The screens of this test close as the app's would: their observers and their requests go with them.
        val screens = AppManager::class.java.getDeclaredField("activityStack").apply { isAccessible = true }
            .get(AppManager.getAppManager()) as MutableList<*>
        // Newest screen first. Screens that are resumed, or have no lifecycle, are paused; any
        // screen not yet destroyed is destroyed.
        screens.filterIsInstance<Activity>().reversed().forEach { screen ->
            val state = (screen as? LifecycleOwner)?.lifecycle?.currentState
            if (state == null || state.isAtLeast(Lifecycle.State.RESUMED)) Instrumentation().callActivityOnPause(screen)
            if (state != Lifecycle.State.DESTROYED) Instrumentation().callActivityOnDestroy(screen)
        }
        // Empties the app's own stack so the next test starts with no screens.
        screens.clear()
        // Deleting files/mmkv clears what the app stored through MMKV.
        File(RuntimeEnvironment.getApplication().filesDir, "mmkv").deleteRecursively()
        // The cached AccountManager is nulled so this test's token and user cannot carry over.
        AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Bugly's crash handler (set up by LaunchActivity) would end the test JVM on a late error in a background thread.
        Thread.setDefaultUncaughtExceptionHandler(null)
        System.getProperties().stringPropertyNames().filter { it.startsWith("stub.") }.forEach(System::clearProperty) // the stand-ins' settings
        // The last location fix and a location request still running (BaiduMap.kt) go too.
        locationClient.stop()
        onceLocation.clear()
        location = null
        // Top-level declarations of BaiduMap.kt live in the class BaiduMapKt, where they are
        // reached as static fields.
        val baiduMap = Class.forName("com.branetra.wlt.tools.baidu_location.BaiduMapKt")
        listOf("isLocating", "isAskingPermission").forEach { baiduMap.getDeclaredField(it).apply { isAccessible = true }.setBoolean(null, false) }
        baiduMap.getDeclaredField("lastTime").apply { isAccessible = true }.setLong(null, 0L) // the next test's clock starts again
    }

    companion object {
        /**
         * Shared by every test of the class and set in startServer.
         */
        lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Port 0 lets the system pick a free port, so test classes cannot clash.
            server = StubServer.start(0)
            // Both base URLs point at this server.
            System.setProperty("wlt.baseUrl", server.baseUrl())
            System.setProperty("wlt.mapApiUrl", server.baseUrl())
            // The OSS client drops the port from an upload's public URL (http://localhost/key): such requests reach
            // the server as their proxy, while the app's own requests to 127.0.0.1 go straight to it. (Java's proxy
            // properties never proxy localhost, so a selector does it.)
            val proxy = listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", URI(server.baseUrl()).port)))
            // This replaces the selector for the whole JVM, not just for this class.
            ProxySelector.setDefault(object : ProxySelector() {
                override fun select(uri: URI) = if (uri.host == "localhost") proxy else listOf(Proxy.NO_PROXY)
                override fun connectFailed(uri: URI?, address: SocketAddress?, e: IOException?) {}
            })
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()

        /** Posts a form to the stand-in server and returns its reply's data. */
        fun call(path: String, vararg form: Pair<String, String>): JsonObject {
            val body = FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()
            val request = Request.Builder().url(server.baseUrl() + path).post(body).build()
            // A separate client keeps these setup calls out of the app's dispatcher and out of the
            // wait in freshApp.
            val reply = OkHttpClient().newCall(request).execute().use { Gson().fromJson(it.body!!.string(), JsonObject::class.java) }
            // Any code other than 200 fails the test and shows the whole reply.
            check(reply["code"].asInt == 200) { reply.toString() }
            return reply
        }

        /** Signs in as the app does after a password login: stores the token and the user. */
        fun signIn(mobile: String = "13800000001", password: String = "123456"): UserInfoBean =
            signInWith("loginType" to "3", "mobile" to mobile, "pwd" to password.md5())

        /** Signs in with the login [form] as the app does after it: stores the token and the user. */
        fun signInWith(vararg form: Pair<String, String>): UserInfoBean {
            // The token is read from data.token of the login reply; the stored user then comes
            // from getUser with that token.
            val token = call("app/user/public/login", *form).getAsJsonObject("data")["token"].asString
            AccountManager.instance().token(AccountToken(token))
            val user = Gson().fromJson(serverUser(token), UserInfoBean::class.java)
            AccountManager.instance().userInfo(user)
            shadowOf(Looper.getMainLooper()).idle() // the sign-in event is delivered before any screen opens
            return user
        }

        /** The user accepted the privacy agreement at the first start, as every signed-in user has, and the app set up its SDKs. */
        fun acceptAgreement() {
            AppConfig.saveAgreementAccepted(true)
            InitHelper.init(RuntimeEnvironment.getApplication())
        }

        /** The server's record of the signed-in user, or of [token]'s. */
        fun serverUser(token: String = AccountManager.instance().token()): JsonObject =
            call("app/user/getUser", "token" to token)["data"].asJsonObject

        /** Runs the main looper, in step with the clock, until [done] holds; replies come on other threads. */
        fun waitFor(timeoutMs: Long = 8000, done: () -> Boolean): Boolean {
            val end = System.currentTimeMillis() + timeoutMs
            while (System.currentTimeMillis() < end) {
                // idleFor moves the clock 20 ms each round so delayed posts run. The sleep gives
                // network threads time to answer.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                if (done()) return true
                Thread.sleep(20)
            }
            // One last check after the timeout, so a result landing at the very end still counts.
            return done()
        }

        /** Starts the Activity that [from] asked Android to start, as Android would. */
        fun <T : Activity> follow(from: Activity, type: Class<T>): T {
            // Waits rather than peeking once, since a screen may be started after a reply or a
            // delay.
            waitFor { shadowOf(from).peekNextStartedActivity()?.component?.className == type.name }
            val intent: Intent? = shadowOf(from).nextStartedActivity
            check(intent?.component?.className == type.name) { "expected ${type.simpleName}, got ${intent?.component}" }
            // setup() takes the new activity through create up to resumed and visible.
            return Robolectric.buildActivity(type, intent).setup().get()
        }

        /** The shown label (not a typed field) under [root] whose text is [text], or null; with [last], the last one,
         * so a popup wins over the screen below. */
        fun find(root: View, text: String, last: Boolean = false): TextView? = when {
            !root.isShown -> null
            // EditTexts are skipped so typed input never matches a label.
            root is TextView && root !is EditText && root.text.toString() == text -> root
            // Depth first; with last, the children are searched from the top-most one down.
            root is ViewGroup -> (0 until root.childCount).let { if (last) it.reversed() else it }.asSequence()
                .mapNotNull { find(root.getChildAt(it), text, last) }.firstOrNull()
            else -> null
        }

        /** Waits for the label [text] under [root] and clicks it, or its nearest parent that takes clicks (a list row);
         * a radio button or check box takes its own. */
        fun click(root: View, text: String, last: Boolean = false) {
            check(waitFor { find(root, text, last) != null }) { "no \"$text\" in ${texts(root)}" }
            var v: View = find(root, text, last)!!
            // Climbs to the nearest parent with a click listener. A CompoundButton stops the climb
            // even without one.
            while (!v.hasOnClickListeners() && v !is CompoundButton) v = v.parent as View
            v.performClick()
        }

        /** A picture in the app's cache, as the gallery hands one over. */
        fun photo(name: String, w: Int = 8, h: Int = 8): File = File(RuntimeEnvironment.getApplication().cacheDir, name).apply {
            // Writes an all-black PNG of w by h pixels, 8 by 8 by default.
            ImageIO.write(BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", this)
        }

        /** The user allows storage, which the picture pickers ask for. */
        fun allowStorage() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

        /**
         * All texts of the activity's window, in layout order.
         */
        fun screen(activity: Activity) = texts(activity.window.decorView)

        /** The text of the view [id] in the dialog shown last. */
        fun dialogText(id: Int = R.id.tvContent) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

        /**
         * Needs a dialog to have been shown.
         */
        fun dialogTexts() = texts(ShadowDialog.getLatestDialog().window!!.decorView)

        /** The texts that the screen shows, in layout order. */
        fun texts(view: View): List<String> = when {
            // A hidden view hides all of its children too.
            !view.isShown -> emptyList()
            // Blank texts are left out. Unlike find, EditText contents are included.
            view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
