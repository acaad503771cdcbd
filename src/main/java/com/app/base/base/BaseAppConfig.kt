package com.app.base.base

import com.tencent.mmkv.MMKV

object BaseAppConfig {

    private val mmkv by lazy {  MMKV.defaultMMKV() }


    private const val DENIED_PERMISSIONS = "_denied_permissions"
    /**
     * 保存永久拒绝权限
     */
    fun saveDeniedPermissions(permission: Array<String>, reset: Boolean = false) {
        // With reset, earlier stored permissions are dropped and only the given ones are kept;
        // otherwise the new ones are merged in.
        val set = if (reset) {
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
    fun getDeniedPermissions(): Set<String> {
        return mmkv.decodeStringSet(DENIED_PERMISSIONS) ?: setOf()
    }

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
