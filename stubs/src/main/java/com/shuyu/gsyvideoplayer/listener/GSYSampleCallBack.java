// Stand-in for GSYVideoPlayer (not served): the player callback; onPrepared is called when a player starts.
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack {
    public void onPrepared(String url, Object... objects) {
    }
}
