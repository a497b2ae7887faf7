/*
 * Pairs a group id with that group's last message time as a long.
 */
package com.alranix.quqioffice.http.socket.res;

public class GroupMsg {
    public String group_id;
    public long last_message_time;
}
