/*
 * Holds one saved address with its contact, place names and coordinates as strings. It is
 * Serializable, so whole instances can go through Java serialization.
 */
package com.branetra.wlt.ui.user_address.data.model

import java.io.Serializable

data class UserAddressBean(
    val addrId: Int,
    val addrDec: String,
    val cityName: String,
    val contactName: String,
    val contactTel: String,
    val districtName: String,
    val latitude: String,
    val longitude: String,
    val provinceName: String,
    val defFlag:Int,
    val userId: Int
) : Serializable
