/*
 * Callbacks for player state, progress, media, document and error events; PlayerEventDispatcher
 * has one dispatch method per callback and calls it on every registered listener, so implementers
 * must provide all thirteen, leaving unused ones empty.
 */
package com.alranix.quqioffice.utils.audioPlayer.listener;

import com.alranix.quqioffice.model.DocDetail;
import com.alranix.quqioffice.model.SelectMedia;

public interface PlayerListener {

    void onStart();

    void onPause();

    void onStop();

    void onReset();

    void onError(String msg);

    void onBufferingChanged(int buffering);

    void onSleepTimerTick(long remainingMillis);

    void onPositionChanged(int percent, long millis);

    void onPrepared(long duration);

    void onMediaChanged(int index, SelectMedia media);

    void onLoopModeChanged(int loopMode);

    void onOpened(long duration, String title, String author);

    void onDocLoaded(DocDetail docDetail);

}
