/*
 * Gson model that pairs a VipInfo read from the vip_info key with a WalletInfo read from
 * wallet_info.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class VipAndWallet {
    @SerializedName("vip_info")
    public VipInfo vipInfo;
    @SerializedName("wallet_info")
    public WalletInfo walletInfo;
}
