/*
 * Tracks whether the device is online and which transport it uses, and reports each online/offline
 * change to registered listeners as an (offline, type) pair. start chooses one of two mechanisms.
 * On Android N and later it registers a ConnectivityManager network callback, and below N it
 * registers a receiver for connectivity broadcasts. Both paths first call init, which seeds
 * isOffline and netType from isNetworkAvailable. shutdown undoes whichever registration exists and
 * clears every listener, so listeners have to be added again after a later start.
 */
package com.app.base.util

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Handler
import android.util.Log
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.Job

object NetworkObserver {

    /**
     * Listeners are removed by instance, so removeListener needs the same lambda object that was
     * passed to addListener. The set is safe to change while a network callback iterates it.
     */
    val netListener = CopyOnWriteArraySet<(Boolean, Int) -> Unit>()
    /**
     * Non-null only while the pre-N receiver is registered. start checks it so the receiver is not
     * registered twice, and shutdown nulls it.
     */
    private var netStateReceiver: NetStateReceiver? = null
    /**
     * Non-null while the N+ callback is registered. start uses it as the guard against a second
     * registration, and shutdown unregisters this exact instance.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * Listeners are told only when this flag flips, so repeated events that leave the state
     * unchanged produce no notification.
     */
    var isOffline = false
        private set
    /**
     * These are the codes passed as the listener's second argument and held in netType. OTHER
     * means a validated network that has neither a Wi-Fi nor a cellular transport.
     */
    const val WIFI = 1
    const val MOBILE = 2
    const val OTHER = 9
    const val NONE = 0
    val isWifi get() = netType == WIFI
    val isMobileNet get() = netType == MOBILE
    /**
     * Starts as NONE. On the callback path it changes when a validated network reports its
     * capabilities, and resets to NONE when the last network is lost.
     */
    var netType: Int = NONE
        private set

    fun addListener(listener: (offline: Boolean, type: Int) -> Unit) {
        netListener.add(listener)
    }

    fun removeListener(listener: (offline: Boolean, type: Int) -> Unit) {
        netListener.remove(listener)
    }

    fun init(context: Context) {
        isOffline = !isNetworkAvailable(context)
        Log.i(
            "networkobserver",
            "初始化网络监听 - $netStateReceiver $isOffline  "
        )
    }

    fun isWifiAvailable() = netType == WIFI

    fun isMobileNetAvailable()= netType == MOBILE

    /**
     * Depends only on netType, not on isOffline, and OTHER counts as available.
     */
    fun isNetAvailable()= netType != NONE

    fun start(context: Context) {
        // Each branch runs only when its own registration is absent, so a second call to start
        // does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && networkCallback == null) {
            init(context)
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkCallback = object : ConnectivityManager.NetworkCallback() {

                private var offlineCheckJob: Job? = null
                // Several networks can be up at once. Tracking them means that if Wi-Fi and
                // cellular are both available and Wi-Fi is lost, the set still holds one network
                // and no offline event is sent.
                private val availableNetworks = HashSet<Network>()

                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    Log.i("networkobserver", "网络状态：onAvailable->")
                    availableNetworks.add(network)
                    // The type passed here is whatever netType last held, for example NONE right
                    // after a full loss. onCapabilitiesChanged sets the real type afterwards and
                    // does not notify listeners.
                    if (isOffline) {
                        isOffline = false
                        netListener.forEach {
                            it.invoke(false, netType)
                        }
                    }
                }

                override fun onLosing(network: Network, maxMsToLive: Int) {
                    super.onLosing(network, maxMsToLive)
                    Log.i("networkobserver", "网络状态：onLosing->$maxMsToLive")
                }

                override fun onLost(network: Network) {
                    super.onLost(network)
                    availableNetworks.remove(network)
                    Log.i("networkobserver", "网络状态：onLost-> $netListener - $isOffline")
                    // Offline is reported only when the last tracked network goes. netType is
                    // reset to NONE before the listeners run, so they receive NONE.
                    if (!isOffline && availableNetworks.isEmpty()) {
                        isOffline = true
                        netType = NONE
                        netListener.forEach {
                            it.invoke(true, netType)
                        }
                    }
                }

                override fun onUnavailable() {
                    super.onUnavailable()
                    Log.i("networkobserver", "网络状态：onUnavailable->")
                }

                override fun onCapabilitiesChanged(
                    network: Network,
                    networkCapabilities: NetworkCapabilities
                ) {
                    super.onCapabilitiesChanged(network, networkCapabilities)
                    // 仅在网络已验证可用时更新网络类型
                    val hasValidatedCapability = networkCapabilities.hasCapability(
                        NetworkCapabilities.NET_CAPABILITY_VALIDATED
                    )
                    // Capability updates without validation leave netType unchanged. Wi-Fi is
                    // tested first, so a network that reports both the Wi-Fi and cellular
                    // transports counts as WIFI.
                    if (hasValidatedCapability) {
                        netType = if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            Log.i("networkobserver", "网络状态：onCapabilitiesChanged->wifi")
                            WIFI
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            Log.i("networkobserver", "网络状态：onCapabilitiesChanged->蜂窝网络")
                            MOBILE
                        } else {
                            Log.i("networkobserver", "网络状态：onCapabilitiesChanged->其他网络")
                            OTHER
                        }
                    }
                }
            }
            // Stored before registering so that shutdown can unregister the same instance.
            this.networkCallback = networkCallback
            val request: NetworkRequest = NetworkRequest.Builder().build()
            connectivityManager.registerNetworkCallback(request, networkCallback)
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && netStateReceiver == null) {
            init(context)
            netStateReceiver = NetStateReceiver()
            context.registerReceiver(
                netStateReceiver,
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            )
        }
    }

    fun shutdown(context: Context) {
        // Unregistering a receiver that is no longer registered throws IllegalArgumentException,
        // which can happen if the receiver already unregistered itself in onReceive. The exception
        // is swallowed so the field is still cleared.
        if (netStateReceiver != null) {
            try {
                context.unregisterReceiver(netStateReceiver)
            } catch (ex: IllegalArgumentException) {
            }
            netStateReceiver = null
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && networkCallback != null) {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connectivityManager.unregisterNetworkCallback(networkCallback!!)
            networkCallback = null
        }
        // Listeners do not survive shutdown, so callers must add them again after a later start.
        netListener.clear()
    }

    private class NetStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Each broadcast starts a new thread, so listeners on this path are called off the
            // main thread.
            Thread {
                //当前程序的进程
                val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                var isAppProcess = false
                // If no running process has this package's name, the receiver unregisters itself
                // on the main looper and ignores the broadcast.
                am.runningAppProcesses?.filter {
                    it.processName == context.packageName
                }?.forEach {
                    isAppProcess = true
                }
                if (!isAppProcess) { //当前 App 不是 真正 运行 App 退出此安装包下的服务
                    Handler(context.mainLooper).post {
                        context.unregisterReceiver(this)
                    }
                    return@Thread
                }
                // Only transitions notify listeners. The type they receive is the one
                // isNetworkAvailable has just written, which is NONE when going offline.
                if (isOffline && isNetworkAvailable(context)) {
                    Log.i("networkobserver", "网络状态 - 初始离线 -> 在线")
                    isOffline = false
                    netListener.forEach {
                        it.invoke(false, netType)
                    }
                } else if (!isOffline && !isNetworkAvailable(context)) {
                    Log.i("networkobserver", "网络状态 - 初始在线 -> 离线")
                    isOffline = true
                    netListener.forEach {
                        it.invoke(true, netType)
                    }
                }
            }.start()
        }
    }

    /**
     * Scans allNetworkInfo and counts only connected entries whose type name is MOBILE or WIFI.
     * netType is reset to NONE and then overwritten on each match, so the last connected match in
     * list order wins. For example, WIFI followed by MOBILE leaves MOBILE.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        var isMobileNet = false
        var isWifiNet = false
        netType = NONE
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfoList = connectivityManager.allNetworkInfo
        for (item in networkInfoList) {
            // This local shadows the property, which is why the property is written as
            // this.netType.
            val netType = item.typeName
            if (netType.equals("MOBILE", ignoreCase = true) && item.isConnected) {
                isMobileNet = true
                this.netType = MOBILE
            }
            if (netType.equals("WIFI", ignoreCase = true) && item.isConnected) {
                isWifiNet = true
                this.netType = WIFI
            }
        }
        return isMobileNet || isWifiNet
    }
}
