/*
 * Status codes for the encrypted space; the values skip 1, so code 1 matches no constant.
 */
package com.alranix.quqioffice.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// 加密空间状态
@Retention(RetentionPolicy.SOURCE)
public @interface EncryptedSpaceStatus {
    int CLOSED = 0;// 未开启
    int PASSWORD = 2;// 已开启并设置密码
    int FREE = 3;// 已开启（未收费）
    int CHARGE = 4;// 已开启（已收费）
}
