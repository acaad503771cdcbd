// Stand-in for GSYVideoPlayer (not served; native IJK/Exo players): the shared manager. Nothing is decoded:
// it keeps the position of the playing item and the video size read from stub.video.width/height.
package com.shuyu.gsyvideoplayer;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private int playPosition = -1;
    private int videoWidth;
    private int videoHeight;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /** Called by a player that starts: it becomes the playing item and is prepared at once. */
    public void prepared(int position) {
        playPosition = position;
        // Without these properties the size is 0, where GSYVideoPlayer reports the decoded size.
        videoWidth = Integer.getInteger("stub.video.width", 0);
        videoHeight = Integer.getInteger("stub.video.height", 0);
    }

    public static void releaseAllVideos() {
        INSTANCE.playPosition = -1;
        INSTANCE.videoWidth = 0;
        INSTANCE.videoHeight = 0;
    }

    /** No decoder runs, so there is no playback to pause. */
    public static void onPause() {
    }

    /** No decoder runs, so there is no playback to resume. */
    public static void onResume() {
    }
}
