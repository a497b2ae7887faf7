package com.alranix.quqioffice.model;

/**
 * havePassword maps by its Java name, since no SerializedName is given.
 */
public class HavePasswordRes {
    public boolean havePassword;
}
