/*
 * Holds one device's reported state; every field is a required, mutable String except status,
 * which is an Int.
 */
package com.branetra.wlt.ui.dynamic_details.data.model

data class LiveVideoStatus(
    var alarmSoundMode: String,
    var category: String,
    var defence: String,
    var deviceName: String,
    var deviceSerial: String,
    var isEncrypt: String,
    var model: String,
    var netType: String,
    var offlineNotify: String,
    var signal: String,
    var status: Int
)
