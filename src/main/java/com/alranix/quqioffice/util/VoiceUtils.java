/*
 * Plays a raw resource once, using a new MediaPlayer for each call that releases itself on
 * completion; a null context or a failed create returns silently.
 */
package com.alranix.quqioffice.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 播放一段短提示音，播完释放播放器
 */
public class VoiceUtils {

    public static void playVoice(Context context, int rawId) {
        if (context == null) {
            return;
        }
        MediaPlayer player = MediaPlayer.create(context, rawId);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
