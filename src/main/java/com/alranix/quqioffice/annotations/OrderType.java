/*
 * Order kind codes 0 to 4, kept as compile-time int constants that exist only in source.
 */
package com.alranix.quqioffice.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface OrderType {
    int VIP = 0; // 会员
    int ACCOUNT = 1; // 附加帐号
    int PERSONAL_TEAM = 2; // 个人团队
    int TEAM = 3;
    int BISCUIT = 4;
}
