/*
 * Empty response type that declares no fields or methods.
 */
package com.alranix.quqioffice.model;

public class MyCouponRes {
}
