/*
 * Persistence contract for FileOperation records, where queueForDelete and deleteQueued split
 * removal into two calls.
 */
package com.alranix.quqioffice.core.record;

import com.alranix.quqioffice.fileoperation.FileOperation;

import java.util.List;

public interface RecordStore {
    void queueForDelete(FileOperation operation);

    void saveAll(List<FileOperation> operations);

    List<FileOperation> findByIds(long teamId, long parentId);

    void saveOrMerge(FileOperation operation);

    void deleteQueued();
}
