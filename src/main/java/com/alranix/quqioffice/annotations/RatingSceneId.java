/*
 * Rating scene ids 0 to 5, one per file operation; the values compile to plain ints.
 */
package com.alranix.quqioffice.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RatingSceneId {
    int UPLOAD = 0; // 上传
    int PREVIEW = 1; // 预览
    int COPY = 2; // 复制
    int MOVE = 3; // 剪切
    int DOWNLOAD = 4; // 下载
    int SHARE = 5; // 分享
}
