/*
 * Six int index constants, 0 through 5; with SOURCE retention the annotation is dropped at compile
 * time, and only the inlined values remain.
 */
package com.alranix.quqioffice.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AuthOnOffIndex {

    int SHOW_SUFFIX = 0;      // 显示后缀
    int DIR_VIEW_TYPE = 1;    // 目录视图样式
    int NAME_MULTI_LINES = 2; // 文件名是否多行展示
    int SHOW_VIDEO_NAME = 3;  // 文件名是否在播放视频时显示
    int DIR_IS_GROUP_MODEL = 4;// 目录是否启用分组模式
    int DIR_SORT_TYPE = 5; // 目录排序
}
