/*
 * Runs a countdown on an Android Handler, calling onTick with the remaining milliseconds once per
 * interval until it reaches zero. scheduleTick posts one shared Runnable, which adds an interval
 * to passedMillis and reposts itself while time remains; cancelTick removes it.
 */
package app.util2;

import android.os.Handler;

public abstract class CountdownTimer {
    private final int intervalMillis;
    private final int totalMillis;
    /**
     * new Handler() binds to the Looper of the constructing thread, so the timer must be built on
     * a thread that has one, and every onTick runs there.
     */
    private Handler handler = new Handler();
    private int passedMillis = 0;
    private Runnable tickRunnable;

    public CountdownTimer(int totalMillis, int intervalMillis) {
        this.totalMillis = totalMillis;
        this.intervalMillis = intervalMillis;
    }

    abstract public void onTick(long remainingMillis);

    public void scheduleTick() {
        if(tickRunnable == null){
            tickRunnable = new Runnable() {
                @Override
                public void run() {
                    // With total 3000 and interval 1000, successive runs report 2000, then 1000,
                    // then 0, and stop; the first report comes one interval after scheduleTick.
                    passedMillis += intervalMillis;
                    if (passedMillis < totalMillis) {
                        onTick(totalMillis - passedMillis);
                        scheduleTick();
                    } else {
                        onTick(0);
                    }
                }
            };
        }
        // Removing before posting keeps at most one run pending, so a second scheduleTick call
        // does not double the tick rate.
        handler.removeCallbacks(tickRunnable);
        handler.postDelayed(tickRunnable, intervalMillis);
    }

    public void cancelTick() {
        if(tickRunnable != null){
            handler.removeCallbacks(tickRunnable);
            // passedMillis is not reset, so a later scheduleTick resumes from the elapsed amount.
            tickRunnable = null;
        }
    }
}
