/*
 * Team page kinds coded 1 to 5; PageType.PRIVATE is 4 while FileMode.PRIVATE is 2, so the two
 * cannot be swapped.
 */
package com.alranix.quqioffice.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PageType {

    int NORMAL_TEAM = 1; // 标准团队
    int SUPER_TEAM = 2; // 超级团队
    int PERSONAL = 3; // 个人团队
    int PRIVATE = 4; // 私密团队
    int ENCRYPTED = 5; // 加密团队
}
