/*
 * Repeats a listener callback on the main looper by reposting one Runnable; start() and stop()
 * share mRunning, so onFinish fires once per run.
 */
package com.brivania.core.utils;

import android.os.Handler;
import android.os.Looper;

/** Ticks every interval on the main thread until stop(); stop() may be called inside onTick. */
public class FYTimer {

    public interface FYTimerListener {
        void onTick();

        void onFinish();
    }

    /**
     * Bound to the main looper, so onTick and onFinish run on the main thread whichever thread
     * calls start().
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mIntervalSecond = 1;
    private FYTimerListener mListener;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Scheduled before onTick, so a stop() or start() inside the tick wins.
            mHandler.postDelayed(this, mIntervalSecond * 1000L);
            if (mListener != null) {
                mListener.onTick();
            }
        }
    };

    /**
     * Read at each reschedule, so a new interval takes effect after the next tick.
     */
    public void setIntervalSecond(int intervalSecond) {
        mIntervalSecond = intervalSecond;
    }

    public void setListener(FYTimerListener listener) {
        mListener = listener;
    }

    /** First tick after one interval. */
    public void start() {
        start(mIntervalSecond * 1000L);
    }

    /** First tick after delayMs, then one each interval. */
    public void start(long delayMs) {
        // Clearing pending ticks first keeps a repeated start() from running two chains at once.
        mHandler.removeCallbacks(mTick);
        mRunning = true;
        mHandler.postDelayed(mTick, delayMs);
    }

    public void stop() {
        mHandler.removeCallbacks(mTick);
        // The flag makes onFinish fire once; calling stop() when no timer is running calls
        // nothing.
        if (mRunning) {
            mRunning = false;
            if (mListener != null) {
                mListener.onFinish();
            }
        }
    }
}
