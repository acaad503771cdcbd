package com.branetra.wlt

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.AfterClass
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

/** Starts a fresh stand-in backend for each test class and points the app's base URL setting at it. */
abstract class ServerTest {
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
            var intent: Intent? = null
            waitFor { shadowOf(from).peekNextStartedActivity()?.component?.className == type.name }
            intent = shadowOf(from).nextStartedActivity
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
