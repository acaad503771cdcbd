// Stand-in for Qiniu short video SDK (not served; native, needs MediaCodec): transcoding progress and result.
package com.qiniu.pili.droid.shortvideo;

public interface PLVideoSaveListener {
    void onSaveVideoSuccess(String path);

    void onSaveVideoFailed(int errorCode);

    void onSaveVideoCanceled();

    void onProgressUpdate(float percent);
}
