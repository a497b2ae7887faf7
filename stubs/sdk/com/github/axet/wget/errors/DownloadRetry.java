// Stand-in for the axet wget library (not served by any registry): only the retry error that
// wget/info/DownloadInfo2 names by its package.
package com.github.axet.wget.errors;

public class DownloadRetry extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public DownloadRetry(String msg) {
        super(msg);
    }
}
