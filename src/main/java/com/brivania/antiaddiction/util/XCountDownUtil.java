/*
 * Configure it with the chained setters, then call start. Each start schedules one more
 * independent run; there are no ticks and no way to cancel.
 */
package com.brivania.antiaddiction.util;

import android.os.Handler;
import android.os.Looper;

/**
 * One-shot countdown: after millisInFuture its delegate's onFinish runs once on the main looper.
 */
public class XCountDownUtil {

    public interface FinishDelegate {
        void onFinish();
    }

    private FinishDelegate finishDelegate;
    private long millisInFuture;

    public static XCountDownUtil getCountDownTimer() {
        return new XCountDownUtil();
    }

    public XCountDownUtil setFinishDelegate(FinishDelegate finishDelegate) {
        this.finishDelegate = finishDelegate;
        return this;
    }

    public XCountDownUtil setMillisInFuture(long millisInFuture) {
        this.millisInFuture = millisInFuture;
        return this;
    }

    public void start() {
        // The delegate is captured now, so a later setFinishDelegate does not change a run already
        // started. The delay is also read here, and 0 means the run happens as soon as the main
        // looper is free.
        final FinishDelegate delegate = finishDelegate;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.onFinish();
                }
            }
        }, millisInFuture);
    }
}
