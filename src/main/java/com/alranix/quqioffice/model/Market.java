/*
 * Parses a market shelf: its shelf_id and the show_cases list of goods shown on it. Fields are
 * private, and the shelf id has no getter here, so values come from deserialization or from the
 * single MarketGoods constructor. getGoodsId and getTitle turn null into an empty string, while
 * getIconUrl and getMarketGoodsList pass null through.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Market {

    @SerializedName("shelf_id")
    private int id;

    @SerializedName("show_cases")
    private List<MarketGoods> marketGoodsList;

    public List<MarketGoods> getMarketGoodsList() {
        return marketGoodsList;
    }

    public static class MarketGoods {

        @SerializedName("goods_id")
        private String goodsId;

        @SerializedName("shelf_id")
        private int shelfId;

        @SerializedName("show_pic")
        private String iconUrl;

        @SerializedName("show_title")
        private String title;

        // 角标
        @SerializedName("corner_mark")
        private int cornerTag;

        // 展示是否可以购买
        @SerializedName("can_buy")
        private boolean canBuy;

        // 展示标签
        @SerializedName("tag")
        private int centerTag;

        // 货品类型
        @SerializedName("target_type")
        private int marketType;


        /**
         * Builds a display entry from a title, a buy flag and an icon; goodsId stays null, so
         * getGoodsId returns an empty string, and every int tag stays 0.
         */
        public MarketGoods(String title,boolean canBuy,String iconUrl){
            this.title = title;
            this.canBuy = canBuy;
            this.iconUrl = iconUrl;
        }

        public int getCenterTag() {
            return centerTag;
        }

        public int getCornerTag() {
            return cornerTag;
        }

        public String getGoodsId() {
            return goodsId == null ? "" : goodsId;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public int getMarketType() {
            return marketType;
        }

        public String getTitle() {
            return title == null ? "" : title;
        }

        public boolean isCanBuy() {
            return canBuy;
        }
    }
}
