/*
 * Generic response envelope that carries a result code, a message and typed data.
 */
package com.alranix.quqioffice.http.res;

public class ESResponse<T> {
    public int err;                  // 请求结果
    public String msg;
    public T data;
}
