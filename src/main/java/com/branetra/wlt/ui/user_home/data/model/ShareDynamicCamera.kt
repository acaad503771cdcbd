/*
 * Serializable record of one shared camera: ids, image, stream and music URLs, weather fields and
 * token, with mutable selection and online status.
 */
package com.branetra.wlt.ui.user_home.data.model

import java.io.Serializable

data class ShareDynamicCamera(
    val cameraId: String,
    val cameraNo: String,
    val cameraImg: String,
    val deviceSerial: String,
    val liveUrlHigh: String,
    val liveUrlSmooth: String,
    val shareId: String,
    val playUrl: String,
    val backMusicUrl: String,
    val weatherIcon: String,
    val weather: String,
    val temperature: String,
    val accessToken: String,
    var selected: Boolean,
    var onLineStatus: Int
) : Serializable {

    /**
     * Recomputed on each read, so it follows later changes to onLineStatus; only the value 1
     * counts as online.
     */
    val isOnLine: Boolean get() = onLineStatus == 1
}
