// Stand-in for Ezviz EZPlayer (not served; native, needs a camera): no stream is decoded. It keeps its
// handler, and startRealPlay() reports success to the handler.
package com.videogo.openapi;

import android.os.Handler;
import android.view.SurfaceHolder;

public class EZPlayer {
    /** The message sent to the handler when real play starts. */
    private static final int MSG_REALPLAY_PLAY_SUCCESS = 102;

    private final String source;
    private Handler handler;

    EZPlayer(String source) {
        this.source = source;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** Nothing is drawn, so the surface is not kept. */
    public void setSurfaceHold(SurfaceHolder surfaceHolder) {
    }

    public boolean startRealPlay() {
        if (handler != null) handler.obtainMessage(MSG_REALPLAY_PLAY_SUCCESS, source).sendToTarget();
        return true;
    }

    public boolean stopRealPlay() {
        return true;
    }

    public boolean release() {
        handler = null;
        return true;
    }
}
