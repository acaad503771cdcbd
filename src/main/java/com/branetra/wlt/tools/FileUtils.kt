/*
 * Holds file helpers for the app's storage. It lazily creates a web cache folder and picks the
 * best path from a picture-selector result. It also writes images into filesDir/com.branetra.wlt,
 * either from a drawable or from the first frame of a video. The writers catch I/O errors and
 * return the File whether or not the write succeeded, so callers should check the file's length
 * before using it.
 */
package com.branetra.wlt.tools

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import androidx.core.graphics.drawable.toBitmap
import com.branetra.wlt.App
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import java.io.FileOutputStream

/**
 * 文件工具类
 */
object FileUtils {
    /**
     * 网页缓存目录
     */
    val WEB_CACHE_PATH: String by lazy {
        // The value is worked out once, on first read, because of lazy. It prefers the external
        // cache folder and falls back to the internal cache when externalCacheDir is null, for
        // example when external storage is not mounted.
        val path = App.insance.externalCacheDir?.absolutePath ?: App.insance.cacheDir.absolutePath
        val webCacheDir = File(path, "_webcache")
        if (!webCacheDir.exists() || !webCacheDir.isDirectory) {
            webCacheDir.mkdirs()
        }
        webCacheDir.absolutePath
    }

    /**
     * 获取通过图片选择器返回的【文件】对象的路径
     * @param media 图片选择器返回的媒体【文件】
     * @return 媒体文件的真实路径【String】
     */
    fun getMediaPath(media: LocalMedia): String {
        val path = when {
            media.compressPath.isNullOrEmpty().not() -> {
                media.compressPath
            }
            media.realPath.isNullOrEmpty().not() -> {
                media.realPath
            }
            media.path.isNullOrEmpty().not() -> {
                media.path
            }
            else -> {
                ""
            }
        }
        return path
    }

    /**
     * Writes the drawable as a PNG under filesDir/com.branetra.wlt; the quality value 20 has no
     * effect because PNG is lossless.
     */
    fun drawableToFile(mContext: Context, drawable: Drawable,fileName:String): File? {
        val bitmap= drawable.toBitmap()
        val SDCardPath=mContext.filesDir.absolutePath.toString()+"/com.branetra.wlt"
        val fileDir= File(SDCardPath)
        // Returns null when the path exists but is not a directory.
        if (!fileDir.exists()){
            fileDir.mkdirs()
        }else if (!fileDir.isDirectory){
            return  null
        }
        val filePath=SDCardPath+"/"+fileName
        val file = File(filePath)
        try {
            // createNewFile only returns false when the file already exists, and FileOutputStream
            // truncates it, so calling again with the same fileName overwrites the earlier image.
            file.createNewFile()
            val out = FileOutputStream(file)
            bitmap!!.compress(Bitmap.CompressFormat.PNG, 20, out)
            out.flush()
            out.close()
        }catch (e:Exception){
            e.printStackTrace()
        }
        return  file
    }



    fun getVideoCover(context: Context, path: String): File {
        val media = MediaMetadataRetriever()
        // setDataSource sits outside the try, so a path the retriever cannot open throws to the
        // caller.
        media.setDataSource(path)
        // The time is in microseconds, so 0 asks for the frame nearest the start. The result can
        // be null, and then nothing is written and the returned file stays empty.
        val frameAtTime = media.getFrameAtTime(0)
        val SDCardPath=context.filesDir.absolutePath.toString()+"/com.branetra.wlt"
        val fileDir= File(SDCardPath)
        if (!fileDir.exists()){
            fileDir.mkdirs()
        }
        // The file name is fixed, so each call replaces the cover written by the previous call.
        val filePath=SDCardPath+"/"+"video_cover.jpg"
        val file = File(filePath)
        var out: FileOutputStream? = null
        try {
            file.createNewFile()
            out = FileOutputStream(file)
            frameAtTime?.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush()
        }catch (e:Exception){
            e.printStackTrace()
        }finally {
            out?.close()
        }
        return  file
    }
}
