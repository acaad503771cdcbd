/*
 * Shows a live camera stream from EZOpenSDK in a SurfaceView, along with a weather overlay and
 * looping background music from a MediaPlayer. bindData drives the setup: it releases any previous
 * players, sets the SDK access token, creates the stream player, attaches the surface holder and
 * starts playback. It then fills the weather views, hides the control cover after three seconds
 * and prepares the audio last. Boolean flags shared by the click handlers and lifecycle methods
 * keep the stream and music in step. The host forwards onPause, onResume, onScreenChanged and
 * release, and receives button taps through LiveApplyListener.
 */
package com.branetra.wlt.widget.live;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.allen.library.SuperButton;
import com.branetra.wlt.R;
import com.branetra.wlt.tools.ImageLoad;
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicCamera;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;

import java.io.IOException;

import moe.codeest.enviews.ENPlayView;

public class LiveVideoView extends FrameLayout implements SurfaceHolder.Callback {

    ENPlayView startButton;
    SuperButton btnLiveApply;
    ImageView soundSwitch;
    SurfaceView surfaceView;
    EZPlayer player;
    View rl_cover;
    ImageView iv_back, iv_fullscreen;
    ImageView iv_weather;
    TextView tv_weather, tv_temperature;
    MediaPlayer mediaPlayer;

    SurfaceHolder holder;
    /**
     * Holds the play state last requested through startPlay or stopPlay. onPause leaves it alone,
     * so onResume and onScreenChanged restart the stream only when it is true.
     */
    boolean isPlaying;
    /**
     * False from initAudio until the MediaPlayer reports prepared; it guards the music start and
     * pause calls elsewhere in the class.
     */
    boolean isPrepared;
    boolean playMusic;
    /**
     * Set by the lifecycle methods so that music finishing preparation while paused waits for
     * onResume.
     */
    boolean isPaused;
    private LiveApplyListener liveApplyListener;
    boolean showControl = true;

    public LiveVideoView(Context context) {
        super(context);
        init();
    }

    public LiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        // Inflated without a parent, so the root's XML layout params are dropped and addView below
        // gives it the FrameLayout defaults.
        final View v = LayoutInflater.from(getContext()).inflate(R.layout.video_details_live, null);
        btnLiveApply = v.findViewById(R.id.btn_live_apply);
        startButton = v.findViewById(R.id.start);
        startButton.setDuration(600);
        iv_weather = v.findViewById(R.id.iv_weather);
        tv_weather = v.findViewById(R.id.tv_weather);
        soundSwitch = v.findViewById(R.id.sound_switch);
        rl_cover = v.findViewById(R.id.rl_cover);
        iv_back = v.findViewById(R.id.back);
        iv_fullscreen = v.findViewById(R.id.fullscreen);
        tv_temperature = v.findViewById(R.id.tv_temperature);

        surfaceView = v.findViewById(R.id.surfaceView);
        holder = surfaceView.getHolder();
        // Registering this view lets surfaceCreated hand each new surface to the current player.
        holder.addCallback(this);

        addView(v);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying) {
                    stopPlay();
                } else {
                    startPlay();
                }
            }
        });
        btnLiveApply.setOnClickListener(v1 -> {
            if (liveApplyListener != null) {
                liveApplyListener.onClickLiveApply();
            }
        });
        soundSwitch.setOnClickListener(v1 -> {
            // Taps are ignored until preparation finishes, because the MediaPlayer cannot be
            // started or paused before that.
            if (!isPrepared) return;
            playMusic = !this.playMusic;
            if (playMusic) {
                soundSwitch.setImageResource(R.mipmap.ic_video_sound_on);
                mediaPlayer.start();
            } else {
                soundSwitch.setImageResource(R.mipmap.ic_video_sound_off);
                mediaPlayer.pause();
            }
        });

        // A tap anywhere on the layout flips the control cover, which also undoes the auto-hide
        // scheduled by bindData.
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showControl = !showControl;
                if (showControl) {
                    rl_cover.setVisibility(VISIBLE);
                } else {
                    rl_cover.setVisibility(GONE);
                }
            }
        });

        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back and fullscreen icons swap so only one shows; the actual screen change
                // is left to the listener.
                iv_back.setVisibility(GONE);
                iv_fullscreen.setVisibility(VISIBLE);
                if (liveApplyListener != null) {
                    liveApplyListener.onBackClick();
                }
            }
        });

        iv_fullscreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_back.setVisibility(VISIBLE);
                iv_fullscreen.setVisibility(GONE);
                if (liveApplyListener != null) {
                    liveApplyListener.onFullClick();
                }
            }
        });

    }

    public void initAudio(String url) {
        // The switch stays hidden until onPrepared, and the release is skipped when there is no
        // earlier player.
        soundSwitch.setVisibility(GONE);
        isPrepared = false;
        soundSwitch.setImageResource(R.mipmap.ic_video_sound_on);
        playMusic = true;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        // Restarting on completion makes the track loop.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mediaPlayer.start();
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                soundSwitch.setVisibility(VISIBLE);
                isPrepared = true;
                // If the host paused during preparation, music is not started here, and onResume
                // starts it instead.
                if (!isPaused) mediaPlayer.start();

            }
        });
        // prepareAsync returns at once, and readiness arrives in onPrepared. If setDataSource
        // throws an IOException, preparation is never requested, so the switch stays hidden and
        // isPrepared stays false.
        try {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void bindData(ShareDynamicCamera cameraInfoDTO) {
        // Releasing first stops a previously bound stream and its music before the new ones are
        // created.
        release();
        Log.e("ok", "getDeviceSerial = " + cameraInfoDTO.getDeviceSerial() + "  getCameraNo= " + cameraInfoDTO.getCameraNo());
        // The token is set on the SDK singleton before the player is created from getLiveUrlHigh.
        EZOpenSDK.getInstance().setAccessToken(cameraInfoDTO.getAccessToken());
        player = EZOpenSDK.getInstance().createPlayerWithUrl(cameraInfoDTO.getLiveUrlHigh());
        player.setHandler(new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
            }
        });
        // The holder is attached before startPlay so the stream has a surface, and surfaceCreated
        // reattaches it if the surface is created later.
        player.setSurfaceHold(holder);
        startPlay();

        tv_weather.setText(cameraInfoDTO.getWeather());
        // A temperature of 25 is shown as 25℃.
        tv_temperature.setText(cameraInfoDTO.getTemperature() + "℃");
        ImageLoad.load(iv_weather, cameraInfoDTO.getWeatherIcon());
        // After 3000 ms the cover is hidden and showControl is cleared, so the next tap on the
        // layout shows it again.
        iv_weather.postDelayed(new Runnable() {
            @Override
            public void run() {
                showControl = false;
                rl_cover.setVisibility(GONE);
            }
        }, 3000);

        initAudio(cameraInfoDTO.getBackMusicUrl());
    }

    /**
     * Clears isPlaying even with no player; the button animation and stream stop only when a
     * player exists.
     */
    public void stopPlay() {
        isPlaying = false;
        if (player != null) {
            startButton.pause();
            player.stopRealPlay();
        }
    }

    public void release() {
        // Music is paused first only when it was prepared and switched on. Both players are nulled
        // so later calls skip them.
        if (mediaPlayer != null) {
            if (isPrepared && playMusic) mediaPlayer.pause();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (player != null) {
            player.release();
            player.setSurfaceHold(null);
            player = null;
        }
    }

    /**
     * Sets isPlaying even without a player; the animation and stream start only when a player
     * exists.
     */
    public void startPlay() {
        isPlaying = true;
        if (player != null) {
            startButton.play();
            player.startRealPlay();
        }

    }

    /**
     * Stops the stream and music but keeps isPlaying, so onResume can tell whether to restart the
     * stream.
     */
    public void onPause() {
        isPaused = true;
        if (player != null) {
            startButton.pause();
            player.stopRealPlay();
        }
        if (isPrepared && playMusic && mediaPlayer != null) {
            mediaPlayer.pause();
        }

    }

    public void onResume() {
        isPaused = false;
        if (isPlaying) {
            if (player != null) {
                startButton.play();
                player.startRealPlay();
            }
        }
        if (isPrepared && playMusic && mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void onScreenChanged() {
        // The stream is stopped and restarted only when playback was requested; otherwise nothing
        // happens.
        if (player != null && isPlaying) {
            player.stopRealPlay();
            player.startRealPlay();
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // Passes the recreated surface to the current player. With no player, the holder field set
        // in init is what bindData attaches later.
        if (player != null) {
            player.setSurfaceHold(holder);
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
    }

    public void setLiveApplyListener(LiveApplyListener liveApplyListener) {
        this.liveApplyListener = liveApplyListener;
    }

    public interface LiveApplyListener {
        void onClickLiveApply();

        void onBackClick();

        void onFullClick();
    }

}
