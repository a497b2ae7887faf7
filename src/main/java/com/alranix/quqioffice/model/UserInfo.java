/*
 * Holds basic user identity; passportId is a String here.
 */
package com.alranix.quqioffice.model;

public class UserInfo {
    public long quqiId;
    public String userName;
    public String companyName;
    public String passportId;
}
