// Stand-in for the Tencent COS Android SDK (not served by any registry): only the members the app
// calls. A working replacement: UploadPartRequest parts are sent over HTTP to the bucket host,
// which the server stand-in answers.
package com.tencent.cos.xml.exception;

import com.tencent.qcloud.core.common.QCloudServiceException;

public class CosXmlServiceException extends QCloudServiceException {
    private static final long serialVersionUID = 1L;

    public CosXmlServiceException(String message) {
        super(message);
    }
}
