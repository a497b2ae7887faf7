/*
 * Gson response with two plain string fields, data and id, read from keys of the same names.
 */
package com.alranix.quqioffice.model;

public class CaptchaRes {

    public String data;
    public String id;
}
