/*
 * Holds a socket push about a change in message read state: a proc code plus a Msg with group,
 * message-id and passport fields.
 */
package com.alranix.quqioffice.http.socket.res;

/**
 * 修改消息阅读状态
 */
public class ChatMsgStateChange {
    public int proc;
    public Msg data;

    public class Msg {
        public String group_id;
        public long last_read_message_id;
        public long now_read_message_id;
        public int message_level;
        public long message_id;
        public long passport_id;
    }
}
