/*
 * Countdown timer that writes the remaining seconds into a bound TextView on each tick. When time
 * runs out, it calls an optional finish listener and then shows reload text in a reload colour.
 * The setters return this so they can be chained before start(); any that are not called leave
 * their defaults.
 */
package com.branetra.wlt.ui.launch.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

public class AdCountDownTimer extends CountDownTimer {
    private TextView mTextView;//倒计时
    private String reloadText = "重新获取";//完成倒计时后显示的文本
    private String tickTips = "秒";//倒计时时显示的文本
    private int tickColor;
    private int reloadColor;
    private FinishListener finishListener;

    public interface FinishListener {
        void onFinish();
    }

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public AdCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * 绑定文本
     */
    public AdCountDownTimer bindView(TextView textView) {
        this.mTextView = textView;
        return this;
    }

    public AdCountDownTimer setTickColor(int tickColor) {
        this.tickColor = tickColor;
        return this;
    }

    public AdCountDownTimer setReloadColor(int reloadColor) {
        this.reloadColor = reloadColor;
        return this;
    }

    public AdCountDownTimer setReloadText(String reloadText) {
        this.reloadText = reloadText;
        return this;
    }

    public AdCountDownTimer setTickTipsText(String tickTipsText) {
        this.tickTips = tickTipsText;
        return this;
    }

    public AdCountDownTimer setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
        return this;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Ticks still run with no bound view; they just update nothing.
        if (mTextView == null) {
            return;
        }
        // Adds 100 ms before the integer division so ticks that arrive a little early still show
        // the whole second. For example, 2950 ms gives 3050 / 1000 = 3, which displays "3秒".
        millisUntilFinished = (millisUntilFinished + 100) / 1000;
        // Results below one second are clamped to 1. For example, 850 ms gives 950 / 1000 = 0,
        // which displays as 1.
        if (millisUntilFinished < 1) {
            millisUntilFinished = 1;
        }
        mTextView.setText(millisUntilFinished + tickTips);
        mTextView.setTextColor(tickColor);
    }

    @Override
    public void onFinish() {
        // The listener fires before any view check, so it runs even when no TextView is bound.
        if (finishListener != null) {
            finishListener.onFinish();
        }
        if (mTextView == null) {
            return;
        }
        mTextView.setText(reloadText);
        // This class never disables the view itself. These calls make sure it can be tapped once
        // the countdown ends.
        mTextView.setClickable(true);
        mTextView.setEnabled(true);
        mTextView.setTextColor(reloadColor);
    }
}
