/*
 * Wraps an Android CountDownTimer so that one countdown runs at a time and each stage reaches a
 * single listener: start, each tick, then finish or cancel. The countDownTimer field is non-null
 * only while a countdown runs, because onFinish and cancelCountDownTimer both clear it.
 */
package com.pelbevia.teleprompter.treasure.library;

import android.app.Activity;
import android.os.CountDownTimer;

/**
 * 倒计时(获取验证码等), 回调都在主线程
 */
public class StephenCountDownTimer {

    public interface CountDownTimerListener {
        void countDownTimerStart();

        void countDownTimerTick(long millisUntilFinished);

        void countDownTimerFinish();

        void countDownTimerCancel();
    }

    private final CountDownTimerListener listener;
    private CountDownTimer countDownTimer;

    public StephenCountDownTimer(Activity activity, CountDownTimerListener listener) {
        this.listener = listener;
    }

    public void startCountDownTimer(long millisInFuture, long countDownInterval) {
        // Restarting replaces a running countdown without firing countDownTimerCancel.
        if (countDownTimer != null) countDownTimer.cancel();
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) listener.countDownTimerTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Clearing the field here means a cancelCountDownTimer call after a natural finish
                // fires no cancel callback.
                countDownTimer = null;
                if (listener != null) listener.countDownTimerFinish();
            }
        };
        // countDownTimerStart fires before start(), so the listener sees the start before any tick
        // or finish.
        if (listener != null) listener.countDownTimerStart();
        countDownTimer.start();
    }

    /** 只在倒计时进行中时取消并回调 */
    public void cancelCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            if (listener != null) listener.countDownTimerCancel();
        }
    }
}
