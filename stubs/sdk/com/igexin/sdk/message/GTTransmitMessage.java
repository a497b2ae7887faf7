// Stand-in for the Getui push SDK (not served by any registry): a pass-through message; the SDK
// fills it in before it hands it to the app's GTIntentService.onReceiveMessageData.
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private String appid;
    private String taskId;
    private String messageId;
    private byte[] payload;
    private String pkgName;
    private String clientId;

    public String getAppid() {
        return appid;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getClientId() {
        return clientId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
