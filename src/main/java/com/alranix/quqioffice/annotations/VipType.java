/*
 * Membership tier codes 0 to 4, with NONE at 0 matching an unset int field.
 */
package com.alranix.quqioffice.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface VipType {
    int NONE = 0; // 非会员
    int OLD = 1; // 老会员
    int NORMAL = 2; // 标准会员
    int SUPER = 3; // 超级会员
    int STAR = 4; // 星级会员
}
