/*
 * Implements the picture selector's image engine by sending every load request, whether plain,
 * long, GIF, grid or folder thumbnail, to the same ImageView.load(url) extension. The other
 * arguments do not affect the result. create() builds one shared instance on first use and returns
 * it afterwards. The GlideEngine alias lets code that names GlideEngine get this class.
 */
package com.branetra.wlt.tools

import android.content.Context
import android.widget.ImageView
import com.app.base.util.ext.load
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

// The picture selector callers name this engine GlideEngine
typealias GlideEngine = CoilEngine

class CoilEngine : ImageEngine {

    companion object {

        private var instance: CoilEngine? = null

        /**
         * The first null check skips locking once the instance exists, and the second check inside
         * the lock stops two threads that raced past the first one from each building their own
         * engine.
         */
        fun create() = instance ?: synchronized(CoilEngine::class.java) {
            instance ?: CoilEngine().also { instance = it }
        }
    }

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        imageView.load(url)
    }

    override fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView,
        longImageView: SubsamplingScaleImageView?,
        callback: OnImageCompleteCallback?
    ) {
        // The long-image view and the completion callback do not change what is loaded, so long
        // images are shown through the normal ImageView.
        imageView.load(url)
    }

    override fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView,
        longImageView: SubsamplingScaleImageView?
    ) {
        imageView.load(url)
    }

    override fun loadAsGifImage(context: Context, url: String, imageView: ImageView) {
        imageView.load(url)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        imageView.load(url)
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        imageView.load(url)
    }

    private fun GlideEngine() {

    }

}
