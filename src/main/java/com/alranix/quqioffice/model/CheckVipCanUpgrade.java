/*
 * Response with one boolean, checkResult, read from the key of the same name.
 */
package com.alranix.quqioffice.model;

public class CheckVipCanUpgrade {

    public boolean checkResult;
}
