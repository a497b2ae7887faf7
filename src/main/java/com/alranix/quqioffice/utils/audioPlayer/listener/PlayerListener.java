package com.alranix.quqioffice.utils.audioPlayer.listener;

import com.alranix.quqioffice.model.DocDetail;
import com.alranix.quqioffice.model.SelectMedia;

/**
 * Player events. Implementers must provide every method, since there are no defaults.
 */
public interface PlayerListener {

    void onStart();

    void onPause();

    void onStop();

    void onReset();

    /**
     * msg is empty for code -1 and null for unknown codes; see
     * PlayerEventDispatcher.dispatchError.
     */
    void onError(String msg);

    void onIndexChanged(int index);

    void onProgressChanged(long millis);

    void onSeek(int index, long millis);

    void onSeekDone(long millis);

    void onMediaChanged(int index, SelectMedia media);

    void onStateChanged(int what);

    void onOpened(long quqiId, String dirKey, String nodeKey);

    void onDocLoaded(DocDetail docDetail);

}
