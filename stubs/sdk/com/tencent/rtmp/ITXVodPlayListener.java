// Stand-in for the Tencent LiteAV player SDK (not served by any registry): the listener of
// TXVodPlayer that receives play events and network status.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {
    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
