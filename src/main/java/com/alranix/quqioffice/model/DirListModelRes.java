/*
 * Gson model carrying one integer type field and nothing else.
 */
package com.alranix.quqioffice.model;

/**
 * 目录列表元组
 */
public class DirListModelRes {

    public int type;
}
