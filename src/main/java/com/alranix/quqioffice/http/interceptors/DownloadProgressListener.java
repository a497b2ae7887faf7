/*
 * Receives download bytes so far, the total, and a completion flag.
 */
package com.alranix.quqioffice.http.interceptors;

public interface DownloadProgressListener {
    void progress(long progress, long total, boolean done);
}
