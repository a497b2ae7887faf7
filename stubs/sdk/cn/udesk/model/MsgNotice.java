// Stand-in for the Udesk customer-service SDK (not served by any registry): a message notice.
package cn.udesk.model;

public class MsgNotice {
    private String content;

    public String getContent() {
        return content;
    }
}
