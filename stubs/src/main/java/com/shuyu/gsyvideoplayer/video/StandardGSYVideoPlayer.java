// Stand-in for GSYVideoPlayer (not served; native IJK/Exo players): a plain FrameLayout with the title,
// back and fullscreen views. startPlayLogic() makes it the playing item and reports onPrepared.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

import java.io.File;
import java.util.Map;

public class StandardGSYVideoPlayer extends FrameLayout {
    private final TextView titleTextView;
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private String url;
    private int playPosition = -1;
    private GSYSampleCallBack videoAllCallBack;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleTextView = new TextView(context);
        backButton = new ImageView(context);
        fullscreenButton = new ImageView(context);
        addView(titleTextView);
        addView(backButton);
        addView(fullscreenButton);
    }

    /**
     * Only the URL and title are kept, and the cache flag, cache path and headers are dropped;
     * GSYVideoPlayer keeps them for the play that follows.
     */
    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        this.url = url;
        titleTextView.setText(title);
        return true;
    }

    public void setVideoAllCallBack(GSYSampleCallBack videoAllCallBack) {
        this.videoAllCallBack = videoAllCallBack;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    /** Starts "playing": the manager records this item, then onPrepared follows on the main thread. */
    public void startPlayLogic() {
        GSYVideoManager.instance().prepared(playPosition);
        // No media is opened, so onPrepared is posted at once; GSYVideoPlayer reports it only
        // after the source has been prepared.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (videoAllCallBack != null) videoAllCallBack.onPrepared(url);
        });
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    // Display options: they change nothing without a decoder.

    public void setPlayTag(String playTag) {
    }

    public void setThumbPlay(boolean thumbPlay) {
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
    }
}
