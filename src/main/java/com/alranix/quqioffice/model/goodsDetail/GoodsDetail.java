/*
 * Full goods detail parsed from JSON: title, corner mark, banner image URLs, tag picture, pay and
 * jump types and the "skus" list of GoodsAttr. getName and getDescribe return an empty string for
 * a null field, while getCornerMark and getTagPic hand back the raw value.
 */
package com.alranix.quqioffice.model.goodsDetail;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 描述：商品详情
 */
public class GoodsDetail {

    /**
     * Has no serialized name, so it takes whatever the parser maps by default or what the caller
     * assigns.
     */
    public int isVip;//是否开通过会员
    public String describe;
    @SerializedName("goods_id")
    public String id;
    @SerializedName("goods_title")
    public String name;
    @SerializedName("corner_mark")
    public String cornerMark;
    @SerializedName("target_type")
    public int targetType;//跳转底展类型
    @SerializedName("pay_type")
    public int payType;//支付模板类型
    public int type;
    @SerializedName("show_pic")
    public String[] banners;
    @SerializedName("skus")
    public List<GoodsAttr> goodsAttrs;
    @SerializedName("tag_pic")
    public String tagPic;

    public GoodsDetail(String name) {
        this.name = name;
    }

    /**
     * Can return null, unlike getName and getDescribe.
     */
    public String getCornerMark() {
        return cornerMark;
    }

    public String getDescribe() {
        return describe == null ? "" : describe;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getTagPic() {
        return tagPic;
    }
}
