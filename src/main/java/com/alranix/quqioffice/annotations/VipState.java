/*
 * VIP state codes in which NONE is -1, leaving 0 for NORMAL.
 */
package com.alranix.quqioffice.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface VipState {
    int NONE = -1;     // 清空
    int NORMAL = 0; // 正常
    int EXPIRE = 1; // 过期
}
