/*
 * Plain data holder for one file operation record: owner and tree ids (quqiId, parentId, nodeId),
 * name and paths, numeric type, status and opType codes, time, sequence, size and a free-form
 * extra string. It has no logic beyond field access. FileOperationDbRepository stores it and uses
 * quqiId, parentId and nodeId together as the key that finds an existing row to merge into.
 */
package com.alranix.quqioffice.fileoperation;

public class FileOperation {
    /**
     * Boxed Long, so it can hold null, unlike every other numeric field here; the no-arg
     * constructor leaves it null.
     */
    private Long id;
    private long quqiId;
    private long parentId;
    private long nodeId;
    private String fileName;
    private String filePath;
    /**
     * FileOperationDbRepository treats the value 102 specially when merging: an incoming 102 only
     * updates the stored path, and a stored 102 keeps its path when another type arrives.
     */
    private int type;
    private int status;
    private long time;
    private long sequence;
    private long size;
    private String localPath;
    private int opType;
    private String extra;

    public void setId(Long id) {
        this.id = id;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * Copies every argument straight into the matching field in the same order, with no checks or
     * defaults, so null strings stay null.
     */
    public FileOperation(Long id, long quqiId, long parentId, long nodeId,
            String fileName, String filePath, int type, int status, long time,
            long sequence, long size, String localPath, int opType,
            String extra) {
        this.id = id;
        this.quqiId = quqiId;
        this.parentId = parentId;
        this.nodeId = nodeId;
        this.fileName = fileName;
        this.filePath = filePath;
        this.type = type;
        this.status = status;
        this.time = time;
        this.sequence = sequence;
        this.size = size;
        this.localPath = localPath;
        this.opType = opType;
        this.extra = extra;
    }

    /**
     * Leaves id and all strings null and all primitive fields zero; callers fill them through the
     * setters.
     */
    public FileOperation() {
    }

    public Long getId() {
        return this.id;
    }

    public void setQuqiId(long quqiId) {
        this.quqiId = quqiId;
    }

    public long getNodeId() {
        return this.nodeId;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public String getFileName() {
        return this.fileName;
    }
    public int getType() {
        return this.type;
    }

    public long getParentId() {
        return this.parentId;
    }

    public long getQuqiId() {
        return quqiId;
    }

    public long getSize() {
        return this.size;
    }

    public int getStatus() {
        return this.status;
    }

    public String getExtra() {
        return this.extra;
    }

    public long getSequence() {
        return this.sequence;
    }

    public long getTime() {
        return this.time;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getOpType() {
        return this.opType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }
}
