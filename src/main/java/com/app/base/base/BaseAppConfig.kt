package com.app.base.base

import com.tencent.mmkv.MMKV

object BaseAppConfig {

    private val mmkv by lazy {  MMKV.defaultMMKV() }


    private const val DENIED_PERMISSIONS = "_denied_permissions"
    /**
     * 保存永久拒绝权限
     */
    fun saveDeniedPermissions(vararg permission: String, isReplace: Boolean = false) {
        // With isReplace, earlier stored permissions are dropped and only the given ones are kept;
        // otherwise the new ones are merged in.
        val set = if (isReplace) {
            mutableSetOf<String>()
        } else {
            val saved = mmkv.decodeStringSet(DENIED_PERMISSIONS)
            saved ?: mutableSetOf()
        }
        set.addAll(permission)
        mmkv.encode(DENIED_PERMISSIONS, set)
    }


    /**
     * 获取永久拒绝权限
     */
    val deniedPermissions: MutableSet<String>
        get() = mmkv.decodeStringSet(DENIED_PERMISSIONS) ?: mutableSetOf()

    fun isPermissionDenied(permission: String): Boolean {
        val saved = mmkv.decodeStringSet(DENIED_PERMISSIONS)
        // A missing or empty stored set means no permission is treated as denied.
        return if (saved.isNullOrEmpty()) {
            false
        } else {
            saved.contains(permission)
        }
    }
}
