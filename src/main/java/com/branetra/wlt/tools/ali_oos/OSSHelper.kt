/*
 * Uploads local files to an OSS bucket and returns public URLs for them. upload stores one file
 * under a per-user, timestamped key and reports start, byte progress, the URL or a failure through
 * ResultCallback. uploadCollection walks a mixed list in order, uploading File items one after
 * another and passing other items through, then delivers the collected list to
 * CollectionResultCallback.
 */
package com.branetra.wlt.tools.ali_oos

import android.os.Handler
import android.os.Looper
import android.util.Log
import cn.jiguang.share.android.api.AbsPlatform
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.app.base.util.ext.toast
import com.branetra.wlt.App
import com.branetra.wlt.helper.AccountManager
import java.io.File

class OSSHelper(val  config: OSSConfig) {

    /**
     * Collected results in list order; uploadCollection resets it, and every callback in the
     * running chain shares it.
     */
    private var uploadImages :MutableList<String> = mutableListOf()
    private var oss: OSS = OSSClient(
        AbsPlatform.getApplicationContext(),
        config.endPoint,
        OSSStsTokenCredentialProvider(
            config.accessKeyId,
            config.accessKeySecret,
            "",
        ),
    )

    fun upload(dir:String, file: File, callback: ResultCallback? = null ): OSSAsyncTask<*> {
        callback?.onStart()
        // The key is dir/userId/millis/fileName, e.g. goods/42/123/a.jpg, so repeat uploads of one
        // name get separate keys; a null userInfo throws here.
        val objectKey = "$dir/${AccountManager.instance().userInfo()!!.userId}/${System.currentTimeMillis()}/${file.name}"
        val pudReq = PutObjectRequest(config.bucket,objectKey , file.path, )
        pudReq.setProgressCallback { request, currentSize, totalSize ->
            callback?.onProgress(currentSize, totalSize)
        }
        // The returned task lets callers cancel or wait, and the completion callbacks may arrive
        // off the main thread.
        val task=	oss.asyncPutObject(pudReq, object: OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                if (callback != null) {
                    // Builds an unsigned URL from the bucket and key, so it opens only if the
                    // object is publicly readable.
                    callback.onSuccess(oss.presignPublicObjectURL(config.bucket,objectKey ))
                }
            }

            override fun onFailure(request: PutObjectRequest?, clientExcepion: ClientException?, serviceException: ServiceException?) {
                clientExcepion?.printStackTrace()
                Log.e("ErrorCode", serviceException?.errorCode.toString())
                Log.e("RequestId", serviceException?.requestId.toString())
                Log.e("HostId", serviceException?.hostId.toString())
                Log.e("RawMessage", serviceException?.rawMessage.toString())
                if (callback != null) {
                    callback.onFailure(request, clientExcepion, serviceException)
                }
                // The toast is posted to the main looper because this callback may run on a worker
                // thread.
                Handler(Looper.getMainLooper()).post { App.getInsance().toast("上传失败，请重试") }
            }
        })
        return task
    }

    /**
     * An empty list reports an empty result at once; otherwise the chain starts at index 0.
     */
    fun uploadCollection(dir: String, files: MutableList<Any>, callback: CollectionResultCallback? = null ) {
        uploadImages= mutableListOf()
        if (files.size <= 0) {
            callback?.onSuccess(uploadImages)
        }else{
            upload(dir,files,0,callback)
        }
    }

    /**
     * Handles one item, then moves to index+1. For a File, that step happens only in the upload's
     * onSuccess, so uploads run strictly one at a time and results keep list order.
     */
    private fun upload(dir: String, files: MutableList<Any>,index:Int = 0, callback: CollectionResultCallback? = null ) {
        if(files[index] is File){
            // Files are only uploaded when there is a callback to hand the task to
            if (callback != null) {
                val taks=  upload(dir,files[index] as File,object:ResultCallback{
                    override fun onStart() {
                    }

                    override fun onSuccess(path: String) {
                        uploadImages.add(path)
                        // Reports the items finished before this one: with 3 files it sends (0,3),
                        // (1,3), then (2,3).
                        callback?.onProgress(index.toLong(), files.size.toLong())
                        if(files.size-1>index){
                            upload(dir,files,index+1,callback)
                        }else{
                            callback?.onSuccess(uploadImages)
                        }
                    }

                    override fun onFailure(request: PutObjectRequest?, clientExcepion: ClientException?, serviceException: ServiceException?) {
                       // A failure ends the chain: later items are never processed and onSuccess
                       // is not called.
                       callback?.onFailure(request,clientExcepion,serviceException)
                    }

                    override fun onProgress(currentSize: Long, totalSize: Long) {
                    }
                })
                // Hands each new task to the caller, for example so that it can be cancelled.
                callback.onNextTask(taks)
            }
        }else{
            // A non-File item goes into the result as its toString() value, without any upload.
            uploadImages.add(files[index].toString())
            if(files.size-1>index){
                upload(dir,files,index+1,callback)
            }else{
                callback?.onSuccess(uploadImages)
            }
        }
    }

    /**
     * Events for one file; onSuccess receives the public URL of the stored object.
     */
    interface ResultCallback{
        fun onStart()
        fun onSuccess(path:String)
        fun onFailure(request: PutObjectRequest?, clientExcepion: ClientException?, serviceException: ServiceException?)
        fun onProgress(currentSize: Long, totalSize: Long)
    }

    /**
     * Events for a whole collection; onNextTask is optional and does nothing by default.
     */
    interface CollectionResultCallback{
        fun onNextTask(task: OSSAsyncTask<*>){

        }
        fun onSuccess(path:List<String>)
        fun onFailure(request: PutObjectRequest?, clientExcepion: ClientException?, serviceException: ServiceException?)
        fun onProgress(currentSize: Long, totalSize: Long)
    }
}
