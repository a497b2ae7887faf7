// Stand-in for the Tencent LiteAV player SDK (not served by any registry): the older player
// listener that receives play events without the player.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
