/*
 * Wraps a single tip string, the whole content of this response.
 */
package com.alranix.quqioffice.model;

public class EncryptedSpaceTip {

    public String tip;
}
