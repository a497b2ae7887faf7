package com.alranix.quqioffice.log;

import com.alranix.quqioffice.session.LaunchState;
import com.dianping.logan.Logan;

public class LogGuard {

    /**
     * Acts only while LaunchState reports Logan initialized and msg is neither null nor empty;
     * otherwise it returns without effect.
     */
    public static void reportIfDebug(String msg) {
        if (LaunchState.getInstance().loganInitialized && msg != null && !"".equals(msg)) {
            Logan.w(msg, 0);
        }
    }

}
