/*
 * Private space codes 0 to 2; CLOSED is 0, which is also the default of an unset int field.
 */
package com.alranix.quqioffice.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// 私密空间状态
@Retention(RetentionPolicy.SOURCE)
public @interface PrivateSpaceState {
    int CLOSED = 0;// 非VIP
    int OPEN = 1;// VIP已开启
    int INVALID = 2;// VIP已失效
}
