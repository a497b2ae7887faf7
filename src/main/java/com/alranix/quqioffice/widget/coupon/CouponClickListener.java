/*
 * Called with the coupon that was tapped in a coupon list.
 */
package com.alranix.quqioffice.widget.coupon;

import com.alranix.quqioffice.model.Coupon;

public interface CouponClickListener {
    void onCouponClick(Coupon coupon);
}
