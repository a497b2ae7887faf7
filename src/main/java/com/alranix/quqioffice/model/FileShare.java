/*
 * Maps one share record's snake_case JSON keys onto fields and adds display helpers. getStatusStr
 * builds a validity label from status and expireTime, while isBan, isExpire and isEncrypted test
 * the same fields. itemType and isChecked carry no JSON name and are set by the name-only
 * constructor and by setChecked.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class FileShare {

    @SerializedName("quqi_id")
    public long quqiId;

    // 分享code
    @SerializedName("share_code")
    public String shareCode;

    @SerializedName("share_id")
    public long shareId;

    // 分享名称
    @SerializedName("node_name")
    public String name;

    // 文件类型
    @SerializedName("node_type")
    public String fileType;

    // 文件后缀
    public String ext;

    public int status;

    @SerializedName("add_time")
    public long addTime;

    // 过期时间
    @SerializedName("expire_time")
    public long expireTime;

    // 分享链接
    @SerializedName("share_url")
    public String link;

    // 密码
    @SerializedName("extract_code")
    public String encryptCode;

    private int itemType;

    private boolean isChecked;

    public FileShare(long quqiId, String shareCode, String name, int status, long addTime, long expireTime) {
        this.quqiId = quqiId;
        this.shareCode = shareCode;
        this.name = name;
        this.status = status;
        this.addTime = addTime;
        this.expireTime = expireTime;
        // Sets a non-empty extract code, so isEncrypted returns true for every entry built with
        // this constructor.
        this.encryptCode = "xxxxx";
    }

    public FileShare(String name) {
        this.name = name;
        // Marks the name-only entry with item type 6660; the full constructor leaves it at 0.
        this.itemType = 6660;
    }

    public long getAddTime() {
        return addTime;
    }

    public String getEncryptCode() {
        return encryptCode;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getExt() {
        // Adds a leading dot, so ext "pdf" gives ".pdf"; a null or empty ext gives an empty
        // string.
        return ext != null && ext.length() != 0 ? "." + ext : "";
    }

    public String getFileType() {
        return fileType;
    }

    public int getItemType() {
        return itemType;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public long getQuqiId() {
        return quqiId;
    }

    public String getShareCode() {
        return shareCode == null ? "" : shareCode;
    }

    public long getShareId() {
        return shareId;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusStr() {
        // Codes 0, 2 and 4 get their own labels; any other code falls back to the permanent label.
        switch (status) {
            case 0:
                if (getExpireTime() == -1L) {
                    return "永久";
                }
                // The expire time is in seconds, so it is scaled to milliseconds before the
                // current time is subtracted and the result is divided by 86,400,000 ms per day;
                // 2.5 days left gives 2.5, and floor gives 2.
                int floor = (int) Math.floor((getExpireTime() * 1000L - System.currentTimeMillis()) / 8.64E7f);
                // Less than a full day left, or a time already passed, gives floor 0 or below,
                // which is shown as 1 day.
                return (floor <= 0 ? 1 : floor) + "天内有效";

            case 2:
                return "分享已过期";

            case 4:
                return "被封禁";
        }
        return "永久";
    }

    public boolean isBan() {
        return status == 4;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isEncrypted() {
        return encryptCode != null && encryptCode.length() > 0;
    }

    public boolean isExpire() {
        return status == 2;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
