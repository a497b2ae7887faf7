/*
 * Estimates transfer speed from a bounded window of position and time samples. markBoundary and
 * addSampleIfDue feed addSample, which flags a boundary on any drop in position, trims to
 * maxSamples and recomputes maxPosition; getSpeed uses the last two samples. The public methods
 * lock the instance and call the unsynchronized helpers from inside that lock.
 */
package wget.speed;

import java.util.ArrayList;

public class SpeedInfo {
    /**
     * max speed samples array size;
     */
    public static int maxSamples = 20;
    /**
     * minimum interval between samples
     */
    public static int minInterval = 1000;

    protected long maxPosition;

    public class Sample {
        public long time;
        public long position;
        public boolean boundary; // source can move back to 0 position, we need boundary case detector for it. so speed
                                 // will be calculated from 0 position;

        public Sample(long now) {
            position = now;
            time = System.currentTimeMillis();
            boundary = false;
        }

        public Sample(long position, long time) {
            this.position = position;
            this.time = time;
            this.boundary = false;
        }
    }

    protected ArrayList<Sample> samples = new ArrayList<Sample>();

    /**
     * Skips the minInterval check, and because this sample is a boundary, getSpeed returns 0 until
     * another sample follows it.
     */
    public synchronized void markBoundary(long len) {
        Sample s = new Sample(len);
        s.boundary = true;
        addSample(s);
    }

    public synchronized void addSampleIfDue(long len) {
        long now = System.currentTimeMillis();

        // An empty list gives a last time of 0, so the first call adds; later calls add only once
        // more than minInterval has passed.
        if (getLastTime() + minInterval < now) {
            addSample(new Sample(len, now));
        }
    }

    /**
     * Counts from the latest boundary, inclusive, to the end; e.g. five samples with a boundary at
     * index 3 give 5 - 3 = 2.
     */
    protected int countSinceBoundary() {
        for (int i = samples.size() - 1; i >= 0; i--) {
            Sample s = samples.get(i);
            if (s.boundary)
                return samples.size() - i;
        }

        return samples.size();
    }

    protected void updateMaxPosition() {
        maxPosition = 0;
        for (Sample s : samples) {
            if (maxPosition < s.position)
                maxPosition = s.position;
        }
    }

    /**
     * A count of at least two means the last sample is not a boundary, so its position did not
     * drop from the one before and len is never negative; e.g. 500 units over 250 ms gives 500 *
     * 1000 / 250 = 2000.
     */
    public synchronized int getSpeed() {
        if (countSinceBoundary() < 2) {
            return 0;
        }

        Sample a = samples.get(samples.size() - 2);
        Sample b = samples.get(samples.size() - 1);

        long len = b.position - a.position;
        long diff = b.time - a.time;

        if (diff == 0) // divide by zero
            return 0;

        return (int) (len * 1000 / diff);
    }

    protected long getLastTime() {
        if (samples.size() == 0)
            return 0;
        return samples.get(samples.size() - 1).time;
    }

    /**
     * Flagging a drop stops getSpeed from pairing samples across it; trimming removes the oldest
     * first, so with maxSamples at 20 a 21st sample pushes out index 0.
     */
    protected void addSample(Sample len) {
        if (samples.size() > 0) {
            if (samples.get(samples.size() - 1).position > len.position)
                len.boundary = true;
        }

        samples.add(len);

        while (samples.size() > maxSamples)
            samples.remove(0);

        updateMaxPosition();
    }
}
