/*
 * Measures and empties the app's internal and external cache directories, and reports their
 * combined file size as a readable string.
 */
package com.app.base.util

import android.content.Context
import java.io.File
import java.util.Locale

/**
 * 应用缓存（内部与外部缓存目录）的大小与清理
 */
object CacheUtil {

    fun getTotalCacheSize(context: Context): String =
        formatSize(size(context.cacheDir) + size(context.externalCacheDir))

    fun clearAllCache(context: Context) {
        // Deletes the contents but not the cache directories themselves; a null externalCacheDir
        // is skipped, and it counts as 0 bytes in size().
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        context.externalCacheDir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    private fun size(file: File?): Long =
        file?.walkBottomUp()?.filter { it.isFile }?.sumOf { it.length() } ?: 0L

    private fun formatSize(bytes: Long): String {
        val kb = bytes / 1024.0
        return when {
            // e.g. 512 bytes gives 0K, 1536 bytes gives 1.50KB and 5242880 bytes gives 5.00MB;
            // Locale.US keeps the decimal point a dot.
            kb < 1 -> "0K"
            kb < 1024 -> String.format(Locale.US, "%.2fKB", kb)
            kb < 1024 * 1024 -> String.format(Locale.US, "%.2fMB", kb / 1024)
            else -> String.format(Locale.US, "%.2fGB", kb / 1024 / 1024)
        }
    }
}
