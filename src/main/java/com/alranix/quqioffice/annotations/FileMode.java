/*
 * File mode codes 1 to 4; no constant uses 0, so an unset int field matches none of them.
 */
package com.alranix.quqioffice.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FileMode {
    int NORMAL = 1; // 剪切和下载
    int PRIVATE = 2; // 禁止剪切和下载
    int ENCRYPTED = 3; // 加密文件
    int UNKNOWN = 4;
}
