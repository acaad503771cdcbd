// Stand-in for Ezviz EZPlayer (not served; native, needs a camera): no stream is decoded. It keeps its
// handler, surface and playing state, and startRealPlay() reports success to the handler.
package com.videogo.openapi;

import android.os.Handler;
import android.view.SurfaceHolder;

public class EZPlayer {
    /** The message sent to the handler when real play starts. */
    private static final int MSG_REALPLAY_PLAY_SUCCESS = 102;

    private final String source;
    private Handler handler;
    private SurfaceHolder surfaceHolder;
    private boolean playing;

    EZPlayer(String source) {
        this.source = source;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSurfaceHold(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    public boolean startRealPlay() {
        playing = true;
        if (handler != null) handler.obtainMessage(MSG_REALPLAY_PLAY_SUCCESS, source).sendToTarget();
        return true;
    }

    public boolean stopRealPlay() {
        playing = false;
        return true;
    }

    public boolean release() {
        playing = false;
        handler = null;
        return true;
    }
}
