package com.alranix.quqioffice.http.iterface;

public interface UploadCallback extends SimpleHttpCallback {
    /**
     * Upload progress in bytes; done is true on the final report.
     */
    void progress(long soFarBytes, long totalBytes, boolean done);
}
