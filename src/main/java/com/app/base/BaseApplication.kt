/*
 * Base application that publishes itself as a process-wide Context and ties the network observer's
 * start and shutdown to the application's create and terminate callbacks.
 */
package com.app.base

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.app.base.util.NetworkObserver

open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        context = this
        NetworkObserver.start(this) // uploads in progress stop when the network goes (SharePublishViewModel)
    }

    override fun onTerminate() {
        NetworkObserver.shutdown(this)
        super.onTerminate()
    }

    companion object {
        /**
         * The lateinit property throws if it is read before onCreate assigns it.
         */
        @SuppressLint("StaticFieldLeak")
        @JvmStatic
        lateinit var context: Context
    }
}
