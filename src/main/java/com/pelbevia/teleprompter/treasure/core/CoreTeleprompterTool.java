/*
 * Runs teleprompter playback on a TextView inside an ObservableScrollView: a countdown of
 * one-second ticks, then stepwise scrolling. The first playOrPauseScrollText call after
 * construction or completion starts TimerRunnable, which reports ticks through
 * OnScrollCompleteListener and then hands over to ScrollRunnable; later calls only pause or resume
 * scrolling. Both handlers bind to the constructing thread's Looper, so the tool must be built and
 * driven on the UI thread.
 */
package com.pelbevia.teleprompter.treasure.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class CoreTeleprompterTool {

    private Context context;
    private ObservableScrollView mScrollView;
    private TextView mContentT;
    private Handler mHandler, mTimerHandler;
    private OnScrollCompleteListener onScrollCompleteListener;

    private int timerCount=0;
    /**
     * The defaults give 1 px every 50 ms, about 20 px per second, after three countdown ticks;
     * heightVal is the target scroll offset.
     */
    private int heightVal = 0, speedPxVal = 1, speedMillVal = 50, timerCountSum = 3;
    /**
     * True when the next play must restart from the top with a countdown; it is cleared when a
     * countdown starts and set again on completion.
     */
    private boolean isPlayOk = true;


    public CoreTeleprompterTool(Context context,ObservableScrollView mScrollView,TextView mContentT) {
        this.context = context;
        this.mScrollView = mScrollView;
        this.mContentT = mContentT;
        mHandler = new Handler();
        mTimerHandler = new Handler();


        // A one-shot listener that only logs the view size after the first layout; API 16 and
        // later use the newer removal method name.
        mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    CoreTeleprompterTool.this.mScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    CoreTeleprompterTool.this.mScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                System.out.println("=======onGlobalLayout============>" + CoreTeleprompterTool.this.mScrollView.getWidth() + "===>" + CoreTeleprompterTool.this.mScrollView.getHeight());
            }
        });
    }


    public void initScrollText(int timerCountSum, String content , OnScrollCompleteListener onScrollCompleteListener){
        // Passing -1 and the current delay keeps both the current speedPxVal and speedMillVal.
        initScrollText(timerCountSum,content,-1,speedMillVal,onScrollCompleteListener);
    }

    /**
     * A non-positive speedPxVal keeps the current step, and a non-positive speedMillVal becomes 1
     * ms. Timers, timerCount and isPlayOk are left untouched.
     */
    public void initScrollText(int timerCountSum, String content, int speedPxVal, int speedMillVal, OnScrollCompleteListener onScrollCompleteListener) {
        heightVal = 0;
        this.onScrollCompleteListener = onScrollCompleteListener;
        this.timerCountSum = timerCountSum;
        if (speedPxVal > 0)
            this.speedPxVal = speedPxVal;
        this.speedMillVal = speedMillVal <= 0 ? 1 : speedMillVal;
        mContentT.setText(content);
    }

    public void playOrPauseScrollText(boolean isPlay) {
        if (isPlayOk) {
            timerCount = 0;
            heightVal = 0;
            mScrollView.scrollTo(0, heightVal);
            isPlayOk = false;

            mTimerHandler.post(TimerRunnable);
        } else {
            playOrPauseScrollTextCore(isPlay);
        }
    }

    public void playOrPauseScrollTextCore(boolean isPlay) {
        if (isPlay) {
            // Resyncs from the current scroll position, so resuming after a manual scroll
            // continues from there.
            heightVal = mScrollView.getScrollY() >= 0 ? mScrollView.getScrollY() : 0;
            mHandler.post(ScrollRunnable);
        } else {
            mHandler.removeCallbacks(ScrollRunnable);
        }
    }

    /**
     * 停止所有定时器
     */
    public void stopAllTimerRunnable(){
        // isPlayOk is left as is, so after a stop mid-play the next playOrPauseScrollText call
        // pauses or resumes rather than restarting the countdown.
        if(mTimerHandler!=null)
            mTimerHandler.removeCallbacks(TimerRunnable);
        if(mHandler!=null)
            mHandler.removeCallbacks(ScrollRunnable);
    }

    public int getSpeedMillVal() {
        return speedMillVal;
    }

    /**
     * 更新滚动速率
     * @param speedMillVal
     */
    public void setSpeedMillVal(int speedMillVal) {
        // ScrollRunnable reads this field on every repost, so a change applies from the next step.
        this.speedMillVal = speedMillVal <= 0 ? 1 : speedMillVal;
    }

    private void okScrollCompleted() {
        isPlayOk = true;
        mHandler.removeCallbacks(ScrollRunnable);
        if (onScrollCompleteListener != null)
            onScrollCompleteListener.onScrollCompleted();
    }

    private Runnable TimerRunnable = new Runnable() {
        public void run() {
            // With timerCountSum 3, the runs at 0, 1 and 2 s report 1, 2 and 3; the run at 3 s
            // reaches 4, reports -1 and starts scrolling.
            ++timerCount;
            if (timerCount <= timerCountSum) {
                if (onScrollCompleteListener != null)
                    onScrollCompleteListener.onStartDownTimer(timerCount);
                mTimerHandler.postDelayed(this, 1000);
            } else {
                if (onScrollCompleteListener != null)
                    onScrollCompleteListener.onStartDownTimer(-1);
                mTimerHandler.removeCallbacks(this);
                playOrPauseScrollTextCore(true);
            }
        }
    };

    private Runnable ScrollRunnable = new Runnable() {
        public void run() {
            // off is the largest reachable scroll offset; zero or less means the text fits and
            // playback completes at once.
            int off = mContentT.getMeasuredHeight() - mScrollView.getHeight();
            System.out.println("===================>" + mContentT.getMeasuredHeight() + "==>" + mScrollView.getHeight() + "==>" + off);
            if (off > 0) {
                heightVal += speedPxVal;
                mScrollView.smoothScrollTo(0, heightVal);
                System.out.println("===================>ok:" + mScrollView.getScrollY());
                // Completion follows the view's actual scroll position, not heightVal. At the
                // defaults, an overflow of 1000 px takes about 1000 steps, roughly 50 s.
                if (mScrollView.getScrollY() >= off) {
                    System.out.println("===================>finalOk");
                    Thread.currentThread().interrupt();
                    okScrollCompleted();
                } else {
                    System.out.println("===================>continuing");
                    mHandler.postDelayed(this, speedMillVal);
                }
            } else {
                System.out.println("===================>fail");
                Thread.currentThread().interrupt();
                okScrollCompleted();
            }
        }
    };


    public interface OnScrollCompleteListener {
        /**
         * 倒计时回调，结束时为-1
         * @param curTime
         */
        void onStartDownTimer(int curTime);
        /**
         * 滑动完成
         */
        void onScrollCompleted();
    }

}
