/*
 * Describes a goods item shown in a banner: icon, id, title, pay and jump types and one price
 * entry under "skus". Its getters turn null fields into an empty string or a default price entry,
 * so callers get no null from them.
 */
package com.alranix.quqioffice.model.goodsDetail;

import com.google.gson.annotations.SerializedName;

/**
 * 描述：banner商品详情
 */
public class BannerGoodsDetail {

    @SerializedName("thum_pic")
    public String iconUrl;//icon
    @SerializedName("goods_id")
    public String id;//商品id
    @SerializedName("goods_title")
    public String name;//商品名
    @SerializedName("pay_type")
    public int payType;//执行支付类型
    @SerializedName("target_type")
    public int targetType;//跳转底展类型
    @SerializedName("skus")
    public GoodsSubAttr goodsSubAttr;

    public int type;

    /**
     * With no "skus" object it returns a new GoodsSubAttr with price 0, VIP price 0 and canBuy
     * true; the fallback is never stored, so changes made to it are lost.
     */
    public GoodsSubAttr getGoodsSubAttr() {
        if (goodsSubAttr == null)
            return new GoodsSubAttr(0, 0, true);
        return goodsSubAttr;
    }

    /**
     * Unlike getName, this getter stores the empty string back into the field.
     */
    public String getIconUrl() {
        if (iconUrl == null)
            iconUrl = "";
        return iconUrl;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
