/*
 * Generic reply envelope holding an error code, a message and a payload of type T.
 */
package com.alranix.quqioffice.http.socket.res;

public class FileOperateRes<T> {
    public int err;
    public String msg;
    public T data;
}
