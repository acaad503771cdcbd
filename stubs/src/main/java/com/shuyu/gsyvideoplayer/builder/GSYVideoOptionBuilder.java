// Stand-in for GSYVideoPlayer (not served): the option builder. build() hands the URL, title and callback
// to the player; the other options (cache, rotation, lock, touch, Wi-Fi tip, looping) change nothing
// without a decoder.
package com.shuyu.gsyvideoplayer.builder;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoOptionBuilder {
    private String url;
    private String videoTitle;
    private GSYSampleCallBack videoAllCallBack;

    public GSYVideoOptionBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public GSYVideoOptionBuilder setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
        return this;
    }

    public GSYVideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) {
        return this;
    }

    public GSYVideoOptionBuilder setShowFullAnimation(boolean showFullAnimation) {
        return this;
    }

    public GSYVideoOptionBuilder setIsTouchWiget(boolean isTouchWiget) {
        return this;
    }

    public GSYVideoOptionBuilder setVideoAllCallBack(GSYSampleCallBack videoAllCallBack) {
        this.videoAllCallBack = videoAllCallBack;
        return this;
    }

    public GSYVideoOptionBuilder setRotateViewAuto(boolean rotateViewAuto) {
        return this;
    }

    public GSYVideoOptionBuilder setLockLand(boolean lockLand) {
        return this;
    }

    public GSYVideoOptionBuilder setNeedLockFull(boolean needLockFull) {
        return this;
    }

    public GSYVideoOptionBuilder setNeedShowWifiTip(boolean needShowWifiTip) {
        return this;
    }

    public GSYVideoOptionBuilder setLooping(boolean looping) {
        return this;
    }

    public GSYVideoOptionBuilder setLockClickListener(LockClickListener lockClickListener) {
        return this;
    }

    public void build(StandardGSYVideoPlayer player) {
        // cacheWithPlay is always true here, whatever setCacheWithPlay got, and no cache path or
        // headers go through; GSYVideoPlayer's builder passes on the values set on it.
        player.setUpLazy(url, true, null, null, videoTitle);
        player.setVideoAllCallBack(videoAllCallBack);
    }
}
