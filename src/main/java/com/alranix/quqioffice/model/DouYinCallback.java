/*
 * Serializable holder of one string field, sigal, with no logic.
 */
package com.alranix.quqioffice.model;

import java.io.Serializable;

/**
 * 抖音回调
 */
public class DouYinCallback implements Serializable {

    public String sigal;

}
