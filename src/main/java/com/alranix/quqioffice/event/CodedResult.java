/*
 * Generic holder pairing an int status code with optional data, which stays null when the
 * one-argument constructor is used.
 */
package com.alranix.quqioffice.event;

public class CodedResult<T> {
    public int code;
    public T data;

    public CodedResult(int code){
        this.code = code;
    }

    public CodedResult(int code, T data){
        this.code = code;
        this.data = data;
    }
}
