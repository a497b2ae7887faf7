/*
 * Fans player events out to registered PlayerListener objects: each dispatch method calls the
 * matching callback on every listener in registration order, and does nothing while the list is
 * null. The list is created by the first addListener(); release() drops it back to null, while
 * clearAll() empties it but keeps it. Error reports pass through dispatchError(), which turns a
 * numeric code into the message listeners receive, with reportErrorMessage() and reportErrorCode()
 * as shortcuts.
 */
package com.alranix.quqioffice.utils.audioPlayer.listener;

import com.alranix.quqioffice.model.DocDetail;
import com.alranix.quqioffice.model.SelectMedia;

import java.util.ArrayList;
import java.util.List;

public class PlayerEventDispatcher {

    /**
     * Null until the first add and again after release(); every method checks for null before
     * touching it.
     */
    private List<PlayerListener> listeners;

    public void addListener(PlayerListener listener) {
        if (listener == null) {
            return;
        }
        if (listeners == null) {
            listeners = new ArrayList<>();
        } else {
            // Removing before adding keeps each listener in the list once: adding one already
            // present moves it to the end instead of notifying it twice. Example: list [A, B],
            // addListener(A) gives [B, A].
            listeners.remove(listener);
        }
        listeners.add(listener);
    }

    public void removeListener(PlayerListener listener) {
        if (listener == null || listeners == null) {
            return;
        }
        // remove() matches by equals(), and a listener that was never added is ignored.
        listeners.remove(listener);
    }

    /**
     * After release() every dispatch is a no-op until addListener() builds a new list.
     */
    public void release() {
        if (listeners != null) {
            listeners = null;
        }
    }

    public void dispatchStart() {
        if (listeners == null) {
            return;
        }
        for (PlayerListener listener : listeners) {
            listener.onStart();
        }
    }

    public void dispatchPause() {
        if (listeners == null) {
            return;
        }
        for (PlayerListener listener : listeners) {
            listener.onPause();
        }
    }

    public void dispatchStop() {
        if (listeners == null) {
            return;
        }
        for (PlayerListener listener : listeners) {
            listener.onStop();
        }
    }

    public void dispatchReset() {
        if (listeners == null) {
            return;
        }
        for (PlayerListener listener : listeners) {
            listener.onReset();
        }
    }

    public void dispatchBufferingChanged(int buffering) {
        if (listeners == null) {
            return;
        }
        for (PlayerListener listener : listeners) {
            listener.onBufferingChanged(buffering);
        }
    }

    public void dispatchSleepTimerTick(long remainingMillis) {
        if (listeners == null) {
            return;
        }
        for (PlayerListener listener : listeners) {
            listener.onSleepTimerTick(remainingMillis);
        }
    }

    /**
     * The first value reaches listeners unchanged as their percent argument.
     */
    public void dispatchPosition(int percent, long millis) {
        if (listeners == null) {
            return;
        }
        for (PlayerListener listener : listeners) {
            listener.onPositionChanged(percent, millis);
        }
    }

    public void dispatchPrepared(long duration) {
        if (listeners == null) {
            return;
        }
        for (PlayerListener listener : listeners) {
            listener.onPrepared(duration);
        }
    }

    public void dispatchMediaChanged(int index, SelectMedia media) {
        if (listeners == null) {
            return;
        }
        for (PlayerListener listener : listeners) {
            listener.onMediaChanged(index, media);
        }
    }

    public void dispatchOpened(long duration, String title, String author) {
        if (listeners == null) {
            return;
        }
        for (PlayerListener listener : listeners) {
            listener.onOpened(duration, title, author);
        }
    }

    public void dispatchLoopModeChanged(int loopMode) {
        if (listeners == null) {
            return;
        }
        for (PlayerListener listener : listeners) {
            listener.onLoopModeChanged(loopMode);
        }
    }

    public void clearAll() {
        if (listeners == null) {
            return;
        }
        listeners.clear();
    }

    /**
     * Codes 0 to 3 replace whatever message was passed with a fixed text for that code. Example:
     * reportErrorCode(2) enters with msg null and listeners receive the code-2 text;
     * reportErrorMessage("x") arrives as code 4 and listeners receive "x"; reportErrorCode(9)
     * sends null.
     */
    public void dispatchError(int what, String msg) {
        if (listeners ==  null) {
            return;
        }
        // -1 clears the message, 4 keeps the given one, unknown codes drop it
        switch (what) {
            case -1:
                msg = "";
                break;
            case 0:
                msg = "暂不支持该格式";
                break;
            case 1:
                msg = "文件已超过在线预览限制";
                break;
            case 2:
                msg = "无网络链接，请检查网络";
                break;
            case 3:
                msg = "播放失败";
                break;
            case 4:

                break;
            default:
                msg = null;
                break;
        }
        for (PlayerListener listener : listeners) {
            listener.onError(msg);
        }
    }

    public void dispatchDocLoaded(DocDetail detail) {
        if (listeners == null) {
            return;
        }
        for (PlayerListener listener : listeners) {
            listener.onDocLoaded(detail);
        }
    }

    /**
     * Code 4 leaves msg untouched, so this is the path for sending a custom message.
     */
    public void reportErrorMessage(String msg) {
        dispatchError(4, msg);
    }

    /**
     * With msg starting as null, -1 yields an empty string, 0 to 3 their fixed texts, and 4 or any
     * other code null.
     */
    public void reportErrorCode(int what) {
        dispatchError(what, null);
    }
}
