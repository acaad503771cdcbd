/*
 * Sets and clears the push alias and tags for this device through JPushInterface, using one
 * process-wide instance that holds the application context and a running sequence counter.
 */
package com.branetra.wlt.tools.jpush

import android.content.Context
import cn.jpush.android.api.JPushInterface

/**
 * 极光推送的别名和标签：登录后以用户 id 为别名，推送按别名发给该用户；退出登录时清除
 */
class JPushHelper private constructor(private val context: Context) {

    // 每次别名/标签操作的序号，用于对应操作结果
    private var sequence = 0

    companion object {
        @Volatile
        private var instance: JPushHelper? = null

        /**
         * Double-checked locking: the second null check inside synchronized keeps two threads from
         * both creating an instance, and the application context is stored so no Activity is held.
         */
        fun getInstance(context: Context) = instance ?: synchronized(this) {
            instance ?: JPushHelper(context.applicationContext).also { instance = it }
        }
    }

    fun setAlias(alias: String, tags: Set<String>) {
        // Each SDK call takes its own sequence value, so the results for the alias and for the
        // tags can be told apart.
        JPushInterface.setAlias(context, ++sequence, alias)
        JPushInterface.setTags(context, ++sequence, tags)
    }

    fun clearJpush() {
        // Logout deletes the alias and replaces the tags with an empty set.
        JPushInterface.deleteAlias(context, ++sequence)
        JPushInterface.setTags(context, ++sequence, emptySet())
    }
}
