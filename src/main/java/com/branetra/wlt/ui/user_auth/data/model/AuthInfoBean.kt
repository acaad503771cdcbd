/*
 * Holds one user's authentication record. Every field defaults to an empty string or 0, so a bean
 * can be built from any subset of fields.
 */
package com.branetra.wlt.ui.user_auth.data.model

data class AuthInfoBean(
    val authDesc: String = "",
    val createTime: String = "",
    val frontImg: String = "",
    val backImg: String = "",
    val handleDesc: String = "",
    val mobile: String = "",
    val occupationImg: String = "",
    val organization: String = "",
    val organizationNo: String = "",
    val professional: String = "",
    val realName: String = "",
    val cardNo: String = "",
    val authId: Int = 0,
    val authStatus: Int = 0,
    val authType: Int = 0,
    val cardType: Int = 0,
    val userId: Int = 0,
    val category: Int = 0
)
