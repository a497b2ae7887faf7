// Stand-in for the Tencent LiteAV UGC recorder SDK (not served by any registry): the listener,
// config and result types of TXUGCRecord.
package com.tencent.ugc;

import android.os.Bundle;

public class TXRecordCommon {
    public static final int EVT_ID_PAUSE = 1;

    public static final int RECORD_RESULT_OK = 0;
    public static final int RECORD_RESULT_FAILED = -1;

    public interface ITXVideoRecordListener {
        void onRecordEvent(int event, Bundle param);

        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordResult result);
    }

    public static class TXUGCSimpleConfig {
        public int videoQuality = 1;
        public int minDuration = 5000;
        public int maxDuration = 60000;
        public boolean isFront = true;
        public boolean needEdit = true;
    }

    public static class TXRecordResult {
        public int retCode;
        public String descMsg;
        public String videoPath;
        public String coverPath;
    }
}
