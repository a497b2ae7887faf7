/*
 * Response carrying one integer count, read from the count key.
 */
package com.alranix.quqioffice.model;

public class CountRes {

    public int count;
}
