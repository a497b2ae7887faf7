/*
 * Loading indicator states 0 to 3 as int constants; the annotation exists only in source, never at
 * runtime.
 */
package com.alranix.quqioffice.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/*
 * 视频进度条加载情况
 * */
@Retention(RetentionPolicy.SOURCE)
public @interface VideoLoadingState {
    int LOADING = 0; // 正在加载
    int TRANSCODE = 1;// 正在转码
    int PROGRESS = 2; // 显示下载或转码进度
    int BUFFERING = 3;//正在缓存
}
