// Stand-in for the Tencent COS Android SDK (not served by any registry): only the members the app
// calls. A working replacement: UploadPartRequest parts are sent over HTTP to the bucket host,
// which the server stand-in answers.
package com.tencent.qcloud.core.common;

public class QCloudClientException extends Exception {
    private static final long serialVersionUID = 1L;

    public QCloudClientException(String message) {
        super(message);
    }

    public QCloudClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
