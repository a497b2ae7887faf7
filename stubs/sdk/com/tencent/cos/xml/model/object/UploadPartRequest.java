// Stand-in for the Tencent COS Android SDK (not served by any registry): only the members the app
// calls. A working replacement: UploadPartRequest parts are sent over HTTP to the bucket host,
// which the server stand-in answers.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

public class UploadPartRequest extends CosXmlRequest {
    private final String cosPath;
    private final int partNumber;
    private final String srcPath;
    private final long fileOffset;
    private final long fileContentLength;
    private final String uploadId;

    public UploadPartRequest(String bucket, String cosPath, int partNumber, String srcPath,
                             long offset, long size, String uploadId) {
        this.bucket = bucket;
        this.cosPath = cosPath;
        this.partNumber = partNumber;
        this.srcPath = srcPath;
        this.fileOffset = offset;
        this.fileContentLength = size;
        this.uploadId = uploadId;
    }

    @Override
    public String getMethod() {
        return "PUT";
    }

    @Override
    public String getPath() {
        return cosPath == null ? "/" : (cosPath.startsWith("/") ? cosPath : "/" + cosPath);
    }

    public int getPartNumber() {
        return partNumber;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public long getFileOffset() {
        return fileOffset;
    }

    public long getFileContentLength() {
        return fileContentLength;
    }

    public String getUploadId() {
        return uploadId;
    }
}
