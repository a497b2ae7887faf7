/*
 * Generic socket reply: a proc code, an error code, a message and a payload of type T.
 */
package com.alranix.quqioffice.http.socket.res;

public class SocketRes<T> {
    public int proc;
    public int err;
    public String msg;
    public T data;
}
