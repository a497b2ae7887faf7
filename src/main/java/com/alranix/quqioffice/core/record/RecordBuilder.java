/*
 * Assembles a FileOperation through chained with* calls or void set* calls, all writing into one
 * instance created with its type fixed. Several calls map onto the same field, so the last one
 * made wins. build() stamps the current time and returns that same instance, not a copy.
 */
package com.alranix.quqioffice.core.record;

import com.alranix.quqioffice.fileoperation.FileOperation;

public class RecordBuilder {
    private FileOperation operation;

    /**
     * Private, so records start only from create(int), with the type set first.
     */
    private RecordBuilder(int type) {
        operation = new FileOperation();
        operation.setType(type);
    }

    public static RecordBuilder create(int type) {
        return new RecordBuilder(type);
    }

    public RecordBuilder withNodeId(long nodeId) {
        operation.setNodeId(nodeId);
        return this;
    }

    public RecordBuilder withTeamId(long teamId) {
        // Writes the same field as withQuqiId and setQuqiId; whichever is called later overrides
        // the other.
        operation.setQuqiId(teamId);
        return this;
    }

    public RecordBuilder withSequence(long sequence) {
        operation.setSequence(sequence);
        return this;
    }

    public RecordBuilder withUpdateTime(long updateTime) {
        // Kept in the sequence field, shared with withSequence and setUpdateTime, so only the last
        // value set survives.
        operation.setSequence(updateTime);
        return this;
    }

    public RecordBuilder withChildNum(int childNum) {
        // Stored as the op type, the field that setStatus and setChildNum also write.
        operation.setOpType(childNum);
        return this;
    }

    public RecordBuilder withQuqiId(long quqiId) {
        operation.setQuqiId(quqiId);
        return this;
    }


    public RecordBuilder withExtra(String extra) {
        operation.setExtra(extra);
        return this;
    }

    public RecordBuilder withLastEditorName(String lastEditorName) {
        // Stored as the local path, which setOperator and setLastEditorName also write.
        operation.setLocalPath(lastEditorName);
        return this;
    }

    public RecordBuilder withFilePath(String filePath) {
        operation.setFilePath(filePath);
        return this;
    }

    public RecordBuilder withParentId(long parentId) {
        operation.setParentId(parentId);
        return this;
    }

    public RecordBuilder withName(String name) {
        operation.setFilePath(name);
        return this;
    }

    public RecordBuilder withExt(String ext) {
        operation.setExtra(ext);
        return this;
    }

    public RecordBuilder withSize(long size) {
        operation.setSize(size);
        return this;
    }

    /**
     * The set* forms change the same instance but return nothing, so they cannot be chained.
     */
    public void setQuqiId(long quqiId) {
        operation.setQuqiId(quqiId);
    }

    public void setNodeId(long nodeId) {
        operation.setNodeId(nodeId);
    }

    public void setParentId(long parentId) {
        operation.setParentId(parentId);
    }

    public RecordBuilder withFileType(String fileType) {
        // The file type lands in the file name field, shared with setFileType and setType.
        operation.setFileName(fileType);
        return this;
    }

    public void setFileType(String fileType) {
        operation.setFileName(fileType);
    }

    public void setType(String fileType) {
        operation.setFileName(fileType);
    }

    public void setName(String name) {
        operation.setFilePath(name);
    }

    public void setExt(String ext) {
        operation.setExtra(ext);
    }

    public void setUpdateTime(long updateTime) {
        operation.setSequence(updateTime);
    }

    public void setSize(long size) {
        operation.setSize(size);
    }

    public void setLastEditorName(String lastEditorName) {
        operation.setLocalPath(lastEditorName);
    }

    public void setOperator(String lastEditorName) {
        operation.setLocalPath(lastEditorName);
    }

    public void setChildNum(int childNum) {
        operation.setOpType(childNum);
    }

    public void setStatus(int childNum) {
        operation.setOpType(childNum);
    }

    public FileOperation build() {
        // Time is taken here, not at create; building again restamps the same object, and setter
        // calls after build still change it.
        operation.setTime(System.currentTimeMillis());
        return operation;
    }
}
