/*
 * Reports device and app facts, checks whether another package is installed, opens its store page,
 * and persists one timestamp in private preferences.
 */
package com.app.base.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.app.base.BaseApplication
import java.util.Locale

/**
 * 设备与应用信息
 */
object AppStateManager {

    /**
     * This is lazy because BaseApplication.context is set only in onCreate, and the first use must
     * come after that.
     */
    private val prefs by lazy {
        BaseApplication.context.getSharedPreferences("app_state", Context.MODE_PRIVATE)
    }

    /**
     * 上次清理发布缓存的时间（毫秒）
     */
    var publishCacheClearTime: Long
        get() = prefs.getLong("publish_cache_clear_time", 0L)
        set(value) = prefs.edit().putLong("publish_cache_clear_time", value).apply()

    /**
     * Returns an empty string instead of null when the secure setting is missing.
     */
    fun getClientCode(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    fun getSystemVersion(): String = Build.VERSION.RELEASE

    fun getSystemModel(): String = Build.MODEL

    fun getSystemBrand(): String = Build.BRAND

    fun getSystemLanguage(): String = Locale.getDefault().language

    fun getNetworkState(): String {
        val cm = BaseApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A network that exists but is not connected also reports NONE; otherwise the result is
        // the platform type name, such as WIFI or MOBILE.
        return cm.activeNetworkInfo?.takeIf { it.isConnected }?.typeName ?: "NONE"
    }

    fun getResolutionRatio(): String {
        val dm = BaseApplication.context.resources.displayMetrics
        // e.g. 1080x2340; these are application resource metrics, so the result can differ from
        // DisplayUtil's real metrics taken from an Activity.
        return "${dm.widthPixels}x${dm.heightPixels}"
    }

    fun getVersion(context: Context = BaseApplication.context): PackageInfo =
        context.packageManager.getPackageInfo(context.packageName, 0)

    /**
     * getPackageInfo throws NameNotFoundException for a package it can't find, and that becomes
     * false.
     */
    fun isAppAvailable(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /**
     * 打开应用市场的详情页
     */
    fun goToMarket(context: Context, packageName: String) {
        // Without a store app to handle the market URI, the exception is only printed and nothing
        // opens.
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
