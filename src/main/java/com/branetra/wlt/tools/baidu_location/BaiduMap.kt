/*
 * Wraps one shared Baidu LocationClient so activities get one-shot location callbacks, with
 * caching and permission handling. requestLocation queues each callback in onceLocation, then
 * either answers with a zero-coordinate placeholder, starts locating, or asks for permission.
 * startLocation reuses the cached fix when its latitude is not 0.0 and it is under five minutes
 * old. The listener set up in locationClient skips up to three empty fixes, then stops the client,
 * caches the fix and drains the queue through callbackLocation.
 */
package com.branetra.wlt.tools.baidu_location

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.util.Log

import com.app.base.util.hasPermissions
import com.app.base.util.requestPermission
import com.app.base.util.ext.toast
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.rentetec.xkapp.config.baidu.map.BaiduLocationListener
import com.branetra.wlt.App
import com.branetra.wlt.AppConfig

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// 无定位权限时写入定位附加信息的键
val LOCATION_NO_PERMISSION = "noPermission"

//百度定位监听
val listener: BaiduLocationListener by lazy {  BaiduLocationListener() }

/**
 * A concurrent set keyed by the function itself, so adding the same lambda instance twice keeps
 * one entry; callbackLocation invokes each entry once and then removes it.
 */
val onceLocation:ConcurrentHashMap<(BDLocation) -> Unit,Unit> by lazy { ConcurrentHashMap(2) }

/**
 * Built on the first access from startLocation, so the option setup and listener registration
 * happen only once per process.
 */
val locationClient: LocationClient by lazy {
    val context = App.getInsance()
    val mLocationClient = LocationClient(context)
    val option = LocationClientOption().apply {
        isNeedAddress = true // 可选，是否需要地址信息，默认为不需要，即参数为false
        setNeedNewVersionRgc(true)
        locationMode = LocationClientOption.LocationMode.Hight_Accuracy //可选，设置定位模式，默认高精度
        // LocationMode.Hight_Accuracy：高精度；Battery_Saving：低功耗；Device_Sensors：仅使用设备
        coorType = "bd09ll" //可选，设置返回经纬度坐标类型，默认gcj02 gcj02：国测局坐标；bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标；海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        // The 1000 ms interval keeps fixes coming only until the listener stops the client, so
        // repeats matter only while empty fixes are being skipped.
        scanSpan = 1000 //可选，设置发起定位请求的间隔，int类型，单位ms 如果设置为0，则代表单次定位，即仅定位一次，默认为0 如果设置非0，需设置1000ms以上才有效
        isOpenGps = true //可选，设置是否使用gps，默认false 使用高精度和仅用设备两种定位模式的，参数必须设置为true
        isLocationNotify = true //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        setIgnoreKillProcess(false)//可选，定位SDK内部是一个service，并放到了独立进程。
        // 设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        SetIgnoreCacheException(false) //可选
        setWifiCacheTimeOut(5 * 60 * 1000) //可选，WiFi缓存有效期，单位ms
        setEnableSimulateGps(false) //可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false
        setNeedNewVersionRgc(true) //可选，设置是否需要最新版本的地址信息。默认需要，即参数为true
    }
    mLocationClient.locOption = option
    listener.onReceiveLocation = setOnReceiveLocation@{
        // While the cache is null or has latitude 0.0, arrivals with locationTimes 0, 1 and 2
        // return early and the fourth is accepted whatever it holds. With a valid cache the
        // increment is short-circuited and the first fix is accepted.
        Log.w("testloc", "receive location ${it} ${location} $locationTimes " +
                "${SystemClock.elapsedRealtime() - lastLocationTime} ")
        // 前三次获取不到定位,并且没有位置缓存时 不反馈当前坐标
        if ((location == null || location?.latitude == 0.0) &&
            locationTimes++ < 3) {
            return@setOnReceiveLocation
        }

        // This timestamp feeds the five-minute freshness test in startLocation.
        lastLocationTime = SystemClock.elapsedRealtime()
        mLocationClient.stop() // 停止定位服务
        // 定位到一次关闭定位服务
        callback?.invoke(it)
        // The single callback field sees the fix before the cache is replaced and before the queue
        // is drained.
        location = it
        isLocating = false
        callbackLocation(it)
        // Resetting lets the next run skip up to three empty fixes again.
        locationTimes = 0
    }
    mLocationClient.registerLocationListener(listener) // 注册监听函数
    mLocationClient
}

@Deprecated("", ReplaceWith("locationClient"))
fun Context.locationClient() = locationClient

val lock by lazy { Any() }
// 上次定位时间
private var lastLocationTime = 0L
private var isLocating = false

// 上一次权限请求
private var lastTime = 0L
// 权限请求尚未应答
private var isAskingPermission = false
// 前三次获取不到定位，确认为期应该获取不到定位
private var locationTimes = 0
/**
 * setDefaultLocation also stores a 0.0 placeholder here, which startLocation treats as invalid and
 * so relocates.
 */
var location: BDLocation? = null
// 获取当前维度,没有定位时返回0.0
fun getCurLatitude() = location?.latitude ?: 0.0
fun getCurLongitude() = location?.longitude ?: 0.0
var callback: ((bdLocation: BDLocation) -> Unit)? = null

fun Activity.hasLocationPermissions(): Boolean =
    hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

const val DISABLE_LOCATION = 0.0
/**
 * 申请定位
 * usage:
 *  1. 只获取一次定位
 *  activity.requestLocation {}
 *  2. 只定位一次，并且用缓存减少定位次数，在有需要定位的地方都调用该方法
 *  activity.requestLocation {}
 */
fun Activity.requestLocation(_callback: ((bdLocation: BDLocation) -> Unit)? = null) {
    // The callback is queued before any check, so whichever path answers next will deliver it,
    // including a later run.
    _callback?.let {
        onceLocation.put(it, Unit)
    }
    if (!AppConfig.isAggrementAccepted()) {
        setDefaultLocation()
        return
    }
    if (hasLocationPermissions()) {
        startLocation()
        return
    } else {
        // 最短请求间隔
        if (SystemClock.elapsedRealtime() - lastTime > 2000) {
            // Permission is requested at most once per 2000 ms. A repeat call inside that window,
            // with no dialog pending, is answered from the cache if one exists. While a dialog is
            // pending, the callback waits in the queue.
            lastTime = SystemClock.elapsedRealtime()
            isAskingPermission = true
            requestPermission(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) { hasPermission ->
                isAskingPermission = false
                if (hasPermission) {
                    startLocation()
                } else {
                    toast("无法获取定位，请前往系统设置开启应用定位权限！")
                    setDefaultLocation()
                }
            }
        } else if (!isAskingPermission) location?.let { callbackLocation(it) } // 上次应答已有结果时用它回调
    }
}

 // 设置默认没有定位的返回
private fun setDefaultLocation() {
    val defaultLocation = BDLocation().apply {
        latitude = DISABLE_LOCATION
        longitude = DISABLE_LOCATION
    }
    val extra = Bundle().apply { putBoolean(LOCATION_NO_PERMISSION, true) }
    defaultLocation.extrainfo = extra
    location = defaultLocation
    // Callbacks get a copy, posted to the main dispatcher, so they run after this function
    // returns.
    val loc = BDLocation(defaultLocation)
    GlobalScope.launch(Dispatchers.Main) { callbackLocation(loc) }
}

private fun startLocation() {
    // A fix already in progress will drain the queue, including callbacks added since it started.
    if (isLocating) {
        return
    }
    // 当前定位无效，或距上次定位已超过5分钟时重新获取定位
    if (location == null || location?.latitude == 0.0 || SystemClock.elapsedRealtime() - lastLocationTime >= 5 * 60 * 1000) {
        isLocating = true
        locationClient.start() // 启动定位服务，定位结果在百度定位监听中获取
    } else callbackLocation(location!!) // 用缓存的定位回调
}

/**
 * 回调定位
 */
internal fun callbackLocation(location: BDLocation) {
    // The iterator is weakly consistent, so callbacks added during the loop may or may not run in
    // this pass.
    onceLocation.iterator().apply {
        while (this.hasNext()) {
            this.next().key.invoke(location)
            this.remove()
        }
    }
}
