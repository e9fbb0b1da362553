// Stand-in for the maker's timer library (spa.lyh.cn.lib_timer): counts down on the main thread,
// calling onTick at once and then every interval, and onFinish when the time is up, unless cancelled.
package spa.lyh.cn.lib_timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public abstract class CountDownTimer {

    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = stopTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                onFinish();
                return;
            }
            onTick(left);
            handler.postDelayed(this, Math.min(left, countDownInterval));
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /** Starts, or restarts, the count down. */
    public void start() {
        handler.removeCallbacks(tick);
        stopTime = SystemClock.elapsedRealtime() + millisInFuture;
        tick.run();
    }

    /** Stops the count down: neither onTick nor onFinish comes after it. */
    public void cancel() {
        handler.removeCallbacks(tick);
    }
}
