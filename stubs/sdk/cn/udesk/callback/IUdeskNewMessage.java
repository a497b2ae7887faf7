// Stand-in for the Udesk customer-service SDK (not served by any registry): the new-message
// listener.
package cn.udesk.callback;

import cn.udesk.model.MsgNotice;

public interface IUdeskNewMessage {
    void onNewMessage(MsgNotice msgNotice);
}
