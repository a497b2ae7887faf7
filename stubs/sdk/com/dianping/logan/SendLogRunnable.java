// Stand-in for Logan, the mobile log library (not served by any registry): the uploader of one
// log file. sendLog gets a copy of the day's file; the subclass calls finish when it is done.
package com.dianping.logan;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class SendLogRunnable implements Runnable {
    private File logFile;
    private CountDownLatch latch;

    public abstract void sendLog(File logFile);

    void setLogFile(File logFile) {
        this.logFile = logFile;
    }

    @Override
    public void run() {
        latch = new CountDownLatch(1);
        sendLog(logFile);
    }

    boolean awaitFinish(long seconds) {
        try {
            return latch == null || latch.await(seconds, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            return false;
        }
    }

    protected void finish() {
        if (latch != null) {
            latch.countDown();
        }
    }
}
