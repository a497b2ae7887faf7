/*
 * Receives upload bytes so far, the total, and a completion flag.
 */
package com.alranix.quqioffice.http.interceptors;

public interface UploadProgressListener {
    void progress(long progress, long total, boolean done);
}
