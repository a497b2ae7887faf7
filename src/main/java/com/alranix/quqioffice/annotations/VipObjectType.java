/*
 * VIP plan kind codes; the values run 1 to 4 plus YEAR at 100, not one continuous range.
 */
package com.alranix.quqioffice.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface VipObjectType {
    int MONTHLY = 1; // 月会员
    int MONTH = 2;
    int FOREVER = 3;
    int YEARLY = 4;
    int YEAR = 100;
}
