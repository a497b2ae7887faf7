/*
 * Holds only an int type code read from a socket message.
 */
package com.alranix.quqioffice.http.socket.res;

public class FriendSocket {
    public int type;
}
