/*
 * Immutable record of a file's id, size and name, set once in the constructor and read back only
 * through getters, since no setters exist.
 */
package com.alranix.quqioffice.event;

public class FileEntry {
    private long fileId;
    private long fileSize;
    private String fileName;

    public FileEntry(long fileId, long fileSize, String fileName) {
        this.fileId = fileId;
        this.fileSize = fileSize;
        this.fileName = fileName;
    }

    public long getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }
}
