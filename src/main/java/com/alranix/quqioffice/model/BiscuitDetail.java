/*
 * Gson model of one balance record that turns its numeric type and topic into display text. After
 * deserialization, initBiscuit must run before getBisMsg, getTypeName or getBisTimePrefix are
 * used, since bisMsg and bisTimePrefix start null and only it fills them. itemType is separate
 * from the server type and is set only through the constructor.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class BiscuitDetail {

    @SerializedName(value = "add_time")
    private int addTime;
    private int operation;
    private String topic;
    private int type;

    @SerializedName(value = "cookie")
    private String biscuit;

    @SerializedName(value = "type_name")
    private String typeName;

    private String bean;

    private String bisMsg;

    private String bisTimePrefix;

    public int itemType;

    /**
     * Gson finds no no-arg constructor and allocates instances without running this one, so
     * deserialized records keep itemType 0.
     */
    public BiscuitDetail(int itemType) {
        this.itemType = itemType;
    }

    public int getAddTime() {
        return addTime;
    }

    public String getBean() {
        return bean;
    }

    public String getBisMsg() {
        return bisMsg;
    }

    public String getBisTimePrefix() {
        return bisTimePrefix;
    }

    public String getBiscuit() {
        return biscuit;
    }

    public int getOperation() {
        return operation;
    }

    /**
     * Never returns null: a missing topic becomes an empty string, so initBiscuit can prefix it
     * without producing the text null.
     */
    public String getTopic() {
        if(topic == null) {
            return "";
        }
        return topic;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * Restarts bisMsg from the topic on every call, so calling it twice does not stack prefixes.
     * Example: type 2001 with topic A gives bisMsg as the exchange-goods prefix followed by A, and
     * the exchange-time prefix.
     */
    public void initBiscuit() {
        bisMsg = getTopic();
        switch (type) {
            // Type 1001 keeps the bare topic as bisMsg; only the label and time prefix change.
            case 1001:
                typeName = "充值";
                bisTimePrefix = "充值时间: ";
                break;
            case 1004:
                typeName = "成员赞助";
                bisMsg = "群组名称: " + bisMsg;
                bisTimePrefix = "获得时间: ";
                break;
            case 1007:
                typeName = "邀请奖励";
                bisMsg = "奖励详情: " + bisMsg;
                bisTimePrefix = "";
                break;
            case 1009:
                typeName = "好友赠送";
                bisMsg = "赠送人: " + bisMsg;
                bisTimePrefix = "获得时间: ";
                break;
            case 2001:
                typeName = "兑换扣除";
                bisMsg = "兑换商品: " + bisMsg;
                bisTimePrefix = "兑换时间: ";
                break;
            case 2002:
            // Types 2002 and 2003 fall through to share one label and the same two prefixes.
            case 2003:
                typeName = "系统扣除";
                bisMsg = "扣除原因: " + bisMsg;
                bisTimePrefix = "扣除时间: ";
                break;
            case 2004:
                typeName = "赞助群主";
                bisMsg = "群组名称: " + bisMsg;
                bisTimePrefix = "赞助时间: ";
                break;
            case 2005:
                typeName = "升星消耗";
                bisMsg = "升星级别: " + bisMsg;
                bisTimePrefix = "使用时间: ";
                break;
            case 2006:
                typeName = "开通会员";
                bisMsg = "会员商品: " + bisMsg;
                bisTimePrefix = "开通时间: ";
                break;
            case 2009:
                typeName = "赠给好友";
                bisMsg = "获赠人: " + bisMsg;
                bisTimePrefix = "赠送时间: ";
                break;
            case 2008:
                typeName = "会员升级";
                bisMsg = "升级对象: " + bisMsg;
                bisTimePrefix = "";
                break;
            // Unknown types keep the deserialized type_name and the bare topic, with an empty time
            // prefix.
            default:
                bisTimePrefix = "";
                break;
        }
    }
}
