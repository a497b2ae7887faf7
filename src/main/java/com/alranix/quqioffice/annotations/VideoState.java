/*
 * Playback state codes 0 to 4; the annotation may be placed only on fields and, with SOURCE
 * retention, cannot be read by reflection.
 */
package com.alranix.quqioffice.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = {ElementType.FIELD})
@Retention(RetentionPolicy.SOURCE)
public @interface VideoState {
    int UN_INIT = 0; // 未初始化
    int STARTED = 1; // 已开始播放
    int PLAYING = 2; // 在播放中
    int PAUSE = 3;  // 暂停状态
    int STOP= 4; // 停止
}
