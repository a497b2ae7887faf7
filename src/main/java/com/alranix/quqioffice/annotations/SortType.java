/*
 * Sort mode codes in which the ascending name and time orders are even and the descending ones
 * odd; GROUP, at 4, stands outside that pattern.
 */
package com.alranix.quqioffice.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SortType {
    int NAME_ASC = 0; // 0 文件名升序
    int NAME_DESC = 1; // 1 文件名降序
    int TIME_ASC = 2; // 2 修改时间升序
    int TIME_DESC = 3; // 3 修改时间降序
    int GROUP = 4; // 4 分组排序
}
