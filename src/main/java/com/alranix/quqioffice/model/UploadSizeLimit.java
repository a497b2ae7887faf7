/*
 * Holds the upload size limit.
 */
package com.alranix.quqioffice.model;

public class UploadSizeLimit {
    public long size;
}
