/*
 * Upload callback that adds byte progress reports to the ordinary result callbacks.
 */
package com.alranix.quqioffice.http.iterface;

public interface UploadCallback<T> extends SimpleHttpCallback<T> {
    void progress(long soFarBytes, long totalBytes, boolean done);
}
