package com.alranix.quqioffice.core.record;

import com.alranix.quqioffice.fileoperation.FileOperation;

public class RecordBuilder {
    private FileOperation operation;

    private RecordBuilder(int type) {
        operation = new FileOperation();
        operation.setType(type);
    }

    public static RecordBuilder create(int type) {
        return new RecordBuilder(type);
    }

    public RecordBuilder withSeq(long seq) {
        operation.setNodeId(seq);
        return this;
    }

    public RecordBuilder withTeamId(long teamId) {
        operation.setTeamId(teamId);
        return this;
    }

    public RecordBuilder withSequence(long sequence) {
        operation.setSequence(sequence);
        return this;
    }

    public RecordBuilder withSize(long size) {
        operation.setSize(size);
        return this;
    }

    public RecordBuilder withStatus(int status) {
        operation.setOpType(status);
        return this;
    }

    public RecordBuilder withParentId(long parentId) {
        operation.setParentId(parentId);
        return this;
    }

    public RecordBuilder withName(String name) {
        operation.setFileName(name);
        return this;
    }

    public RecordBuilder withExtra(String extra) {
        operation.setExtra(extra);
        return this;
    }

    public RecordBuilder withToken(String token) {
        operation.setLocalPath(token);
        return this;
    }

    public RecordBuilder withFilePath(String filePath) {
        operation.setFilePath(filePath);
        return this;
    }

    public FileOperation build() {
        operation.setTime(System.currentTimeMillis());
        return operation;
    }
}
