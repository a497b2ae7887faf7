/*
 * Persists FileOperation rows in a greenDAO table through a singleton created on the first
 * getInstance() call. Writes go through saveOrMerge, which looks up the row with the same quqiId,
 * parentId and nodeId and either merges the type or path into it or inserts the item; saveAll
 * repeats this for each item. Deletion takes two calls: queueForDelete collects items in a list
 * kept on the instance, and deleteQueued removes them in one transaction and empties the list.
 */
package com.alranix.quqioffice.fileoperation;

import com.alranix.quqioffice.db.FileOperationDao;
import com.alranix.quqioffice.db.GreenDaoHelper;

import app.util2.LogUtils;

import com.alranix.quqioffice.core.record.RecordStore;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class FileOperationDbRepository implements RecordStore {

    private static FileOperationDbRepository instance;
    /**
     * Null until the first queueForDelete call; holds the items waiting for deleteQueued.
     */
    private List<FileOperation> pending;

    public static RecordStore getInstance() {
        if (instance == null) {
            instance = new FileOperationDbRepository();
        }
        return instance;
    }

    /**
     * Each item goes through saveOrMerge(), which updates a matching stored row or inserts a new
     * one. A null list does nothing.
     */
    @Override
    public void saveAll(List<FileOperation> list) {
        if (list == null) {
            return;
        }
        for (FileOperation item : list) {
            saveOrMerge(item);
        }
    }

    @Override
    public List<FileOperation> findByIds(long userId, long parentId) {
        QueryBuilder<FileOperation> qb = GreenDaoHelper.getInstance().getFileOperationDao()
                .queryBuilder();
        qb.where(FileOperationDao.Properties.QuqiId.eq(userId),
                FileOperationDao.Properties.ParentId.eq(parentId));
        return qb.list();
    }

    @Override
    public void saveOrMerge(FileOperation fileInfo) {
        if (fileInfo == null) {
            return;
        }
        QueryBuilder<FileOperation> qb = GreenDaoHelper.getInstance().getFileOperationDao()
                .queryBuilder();
        qb.where(FileOperationDao.Properties.QuqiId.eq(fileInfo.getQuqiId()),
                FileOperationDao.Properties.ParentId.eq(fileInfo.getParentId()),
                FileOperationDao.Properties.NodeId.eq(fileInfo.getNodeId()));
        // unique() is used because these three ids are treated as naming a single row.
        FileOperation record = qb.unique();
        // merge into the existing record of the same node, otherwise insert a new one
        if (record != null) {
            // Only the path or the type is merged; the stored row's name, size, status and other
            // fields stay as they were. An incoming 102 just replaces the stored path and keeps
            // the stored type.
            if (fileInfo.getType() == 102) {
                record.setFilePath(fileInfo.getFilePath());
            } else if (record.getType() == 102) {
                // A stored 102 keeps its path: it is copied onto the caller's object and only the
                // type changes. For example, stored 102 at path P plus incoming type 1 gives a
                // stored type 1 row still at P.
                fileInfo.setFilePath(record.getFilePath());
                record.setType(fileInfo.getType());
            } else {
                LogUtils.log("addRecord: ----new Type = " + fileInfo.getType() + " -- parentId = " + fileInfo.getParentId());
                record.setType(fileInfo.getType());
            }
            GreenDaoHelper.getInstance().getFileOperationDao().update(record);
        } else {
            GreenDaoHelper.getInstance().getFileOperationDao().insert(fileInfo);
        }
    }

    /**
     * contains() relies on equals, which FileOperation does not override, so only the very same
     * object is skipped as a duplicate.
     */
    @Override
    public void queueForDelete(FileOperation item) {
        if (pending == null) {
            pending = new ArrayList<>();
        } else if (pending.contains(item)) {
            return;
        }
        pending.add(item);
    }

    /**
     * If deleteInTx throws, clear() is not reached and the items stay queued.
     */
    @Override
    public void deleteQueued() {
        if (pending != null && pending.size() > 0) {
            GreenDaoHelper.getInstance().getFileOperationDao().deleteInTx(pending);
            pending.clear();
        }
    }
}
