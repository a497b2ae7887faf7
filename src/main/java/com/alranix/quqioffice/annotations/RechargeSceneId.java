/*
 * Recharge scene ids 0 to 4; WALLET, at 0, is also what an uninitialized int field holds.
 */
package com.alranix.quqioffice.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RechargeSceneId {
    int WALLET = 0; // 钱包
    int SUPPORT = 1; // 自定义支持选项
    int VIP_PURCHASE = 2; // 开通VIP
    int VIP_UPGRADE = 3; // VIP升级
    int BUY_GOODS = 4; // 购买商品
}
