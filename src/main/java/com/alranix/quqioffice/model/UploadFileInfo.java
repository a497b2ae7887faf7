/*
 * Pairs a local file path with its key; the constructor takes the path first.
 */
package com.alranix.quqioffice.model;

public class UploadFileInfo {
    public String fileKey;
    public String filePath;

    public UploadFileInfo(String filePath, String fileKey) {
        this.filePath = filePath;
        this.fileKey = fileKey;
    }
}
