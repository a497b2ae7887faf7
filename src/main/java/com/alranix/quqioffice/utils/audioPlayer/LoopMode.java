/*
 * Source-only int constants for playback order: LIST (0) loops the list, SINGLE (1) repeats one
 * track, RANDOM (2) shuffles.
 */
package com.alranix.quqioffice.utils.audioPlayer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LoopMode {

    /**
     * 列表循环
     */
    int LIST = 0;

    /**
     * 单曲循环
     */
    int SINGLE = 1;

    /**
     * 随机播放
     */
    int RANDOM = 2;
}
