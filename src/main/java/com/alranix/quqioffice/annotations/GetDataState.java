/*
 * BEFORE is -1, so an int left at its default of 0 reads as GETTING.
 */
package com.alranix.quqioffice.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GetDataState {

    int BEFORE = -1; // 初始化
    int GETTING = 0;// 获取中
    int SUCCESS = 1; // 获取成功
    int FAILED = 2; // 获取失败
}
