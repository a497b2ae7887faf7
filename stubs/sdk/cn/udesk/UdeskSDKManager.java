// Stand-in for the Udesk customer-service SDK (not served by any registry): no chat is opened
// and no message ever arrives, so the unread count stays 0.
package cn.udesk;

import android.content.Context;

import cn.udesk.callback.IUdeskNewMessage;
import cn.udesk.config.UdeskConfig;

public class UdeskSDKManager {
    private static final UdeskSDKManager instance = new UdeskSDKManager();

    public static UdeskSDKManager getInstance() {
        return instance;
    }

    public void entryChat(Context context, UdeskConfig config, String sdkToken) {
    }

    public void setNewMessage(IUdeskNewMessage newMessage) {
    }

    public int getCurrentConnectUnReadMsgCount(Context context, String sdkToken) {
        return 0;
    }
}
