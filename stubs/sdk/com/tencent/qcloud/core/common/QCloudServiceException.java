// Stand-in for the Tencent COS Android SDK (not served by any registry): only the members the app
// calls. A working replacement: UploadPartRequest parts are sent over HTTP to the bucket host,
// which the server stand-in answers.
package com.tencent.qcloud.core.common;

public class QCloudServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    private int statusCode;
    private String errorCode;

    public QCloudServiceException(String message) {
        super(message);
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
