/*
 * Discount activity settings: a status code with title and remark text.
 */
package com.alranix.quqioffice.model;

public class GetDiscountActivityConfig {

    public int status;
    public String title;
    public String remark;
}
