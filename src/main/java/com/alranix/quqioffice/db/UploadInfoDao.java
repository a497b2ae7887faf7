/*
 * Maps UploadInfo records to and from the UPLOAD_INFO SQLite table through greenDAO's AbstractDao,
 * keyed by the text taskId. One sequence of 41 columns runs through the Properties ordinals, the
 * column order in createTable, the statement parameters in both bindValues methods and the cursor
 * positions in readKey and both readEntity methods. Column n is parameter n+1 and cursor position
 * offset+n. greenDAO calls bindValues to fill its insert and update statements, and calls the
 * readEntity methods to turn query rows back into objects. The table must already exist, for
 * example through createTable, before any of these run. A schema change means editing every one of
 * these places in step.
 */
package com.alranix.quqioffice.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds the schema and row mapping for UploadInfo with a String primary key. The greenDAO base
 * class supplies the insert, update, delete, load and query operations and calls back into the
 * overrides below for the per-column work.
 */
public class UploadInfoDao extends AbstractDao<UploadInfo, String> {

    /**
     * Table name exposed to callers; createTable and dropTable write the same name inline in their
     * SQL, so a rename must change all three places.
     */
    public static final String TABLENAME = "UPLOAD_INFO";

    /**
     * Column descriptors in Property(ordinal, Java type, field name, isPrimaryKey, column name)
     * form, which callers use to build query conditions. Each ordinal must equal the column's
     * position in createTable and the cursor offset used in readEntity.
     */
    public static class Properties {
        /**
         * The only descriptor flagged as primary key, matching TASK_ID TEXT PRIMARY KEY in
         * createTable and the value returned by getKey and readKey.
         */
        public final static Property TaskId = new Property(0, String.class, "taskId", true, "TASK_ID");
        public final static Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Path = new Property(3, String.class, "path", false, "PATH");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Suffix = new Property(5, String.class, "suffix", false, "SUFFIX");
        public final static Property MimeType = new Property(6, String.class, "mimeType", false, "MIME_TYPE");
        /**
         * Primitive-typed descriptors such as this long map to INTEGER NOT NULL columns, so they
         * are bound without a null check and read without an isNull test.
         */
        public final static Property Size = new Property(7, long.class, "size", false, "SIZE");
        public final static Property Progress = new Property(8, long.class, "progress", false, "PROGRESS");
        public final static Property TransferState = new Property(9, int.class, "transferState", false, "TRANSFER_STATE");
        public final static Property NetworkLevel = new Property(10, int.class, "networkLevel", false, "NETWORK_LEVEL");
        public final static Property StartTime = new Property(11, long.class, "startTime", false, "START_TIME");
        public final static Property ModifyTime = new Property(12, long.class, "modifyTime", false, "MODIFY_TIME");
        public final static Property EndTime = new Property(13, long.class, "endTime", false, "END_TIME");
        public final static Property PassportId = new Property(14, String.class, "passportId", false, "PASSPORT_ID");
        public final static Property QuqiId = new Property(15, String.class, "quqiId", false, "QUQI_ID");
        public final static Property NodeId = new Property(16, String.class, "nodeId", false, "NODE_ID");
        public final static Property TreeId = new Property(17, String.class, "treeId", false, "TREE_ID");
        public final static Property ParentId = new Property(18, String.class, "parentId", false, "PARENT_ID");
        public final static Property UploadId = new Property(19, String.class, "uploadId", false, "UPLOAD_ID");
        public final static Property FileMd5 = new Property(20, String.class, "fileMd5", false, "FILE_MD5");
        public final static Property FileSHA = new Property(21, String.class, "fileSHA", false, "FILE_SHA");
        public final static Property FailedMsg = new Property(22, String.class, "failedMsg", false, "FAILED_MSG");
        /**
         * A Java boolean kept in an INTEGER column: bindValues writes 1 or 0, and readEntity
         * treats any nonzero value as true.
         */
        public final static Property IsPic = new Property(23, boolean.class, "isPic", false, "IS_PIC");
        public final static Property ThumbPath = new Property(24, String.class, "thumbPath", false, "THUMB_PATH");
        public final static Property ThumbSize = new Property(25, long.class, "thumbSize", false, "THUMB_SIZE");
        public final static Property ThumbProgress = new Property(26, long.class, "thumbProgress", false, "THUMB_PROGRESS");
        public final static Property ThumbMd5 = new Property(27, String.class, "thumbMd5", false, "THUMB_MD5");
        public final static Property ThumbUploadId = new Property(28, String.class, "thumbUploadId", false, "THUMB_UPLOAD_ID");
        public final static Property CompressPath = new Property(29, String.class, "compressPath", false, "COMPRESS_PATH");
        public final static Property CompressSize = new Property(30, long.class, "compressSize", false, "COMPRESS_SIZE");
        public final static Property CompressProgress = new Property(31, long.class, "compressProgress", false, "COMPRESS_PROGRESS");
        public final static Property CompressMd5 = new Property(32, String.class, "compressMd5", false, "COMPRESS_MD5");
        public final static Property CompressUploadId = new Property(33, String.class, "compressUploadId", false, "COMPRESS_UPLOAD_ID");
        public final static Property ErrorCode = new Property(34, int.class, "errorCode", false, "ERROR_CODE");
        public final static Property ErrMsg = new Property(35, String.class, "errMsg", false, "ERR_MSG");
        public final static Property CosToken = new Property(36, String.class, "cosToken", false, "COS_TOKEN");
        public final static Property CosTaskId = new Property(37, String.class, "cosTaskId", false, "COS_TASK_ID");
        public final static Property CosUploadId = new Property(38, String.class, "cosUploadId", false, "COS_UPLOAD_ID");
        public final static Property CredentialStartTime = new Property(39, long.class, "credentialStartTime", false, "CREDENTIAL_START_TIME");
        public final static Property CredentialMaxAge = new Property(40, long.class, "credentialMaxAge", false, "CREDENTIAL_MAX_AGE");
    }


    /**
     * Used when no session is supplied; config carries the table metadata the base class works
     * from.
     */
    public UploadInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as above, but also hands the owning DaoSession to the base class along with the config.
     */
    public UploadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS "UPLOAD_INFO", so
        // a repeat call on an existing table does nothing. With false it raises an SQL error if
        // the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order fixes positions 0 to 40, which bindValues and readEntity depend on.
        // TASK_ID is TEXT NOT NULL, every other String field becomes nullable TEXT, and every
        // long, int and boolean field becomes INTEGER NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"UPLOAD_INFO\" (" + //
                "\"TASK_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: taskId
                "\"GROUP_ID\" TEXT," + // 1: groupId
                "\"URL\" TEXT," + // 2: url
                "\"PATH\" TEXT," + // 3: path
                "\"NAME\" TEXT," + // 4: name
                "\"SUFFIX\" TEXT," + // 5: suffix
                "\"MIME_TYPE\" TEXT," + // 6: mimeType
                "\"SIZE\" INTEGER NOT NULL ," + // 7: size
                "\"PROGRESS\" INTEGER NOT NULL ," + // 8: progress
                "\"TRANSFER_STATE\" INTEGER NOT NULL ," + // 9: transferState
                "\"NETWORK_LEVEL\" INTEGER NOT NULL ," + // 10: networkLevel
                "\"START_TIME\" INTEGER NOT NULL ," + // 11: startTime
                "\"MODIFY_TIME\" INTEGER NOT NULL ," + // 12: modifyTime
                "\"END_TIME\" INTEGER NOT NULL ," + // 13: endTime
                "\"PASSPORT_ID\" TEXT," + // 14: passportId
                "\"QUQI_ID\" TEXT," + // 15: quqiId
                "\"NODE_ID\" TEXT," + // 16: nodeId
                "\"TREE_ID\" TEXT," + // 17: treeId
                "\"PARENT_ID\" TEXT," + // 18: parentId
                "\"UPLOAD_ID\" TEXT," + // 19: uploadId
                "\"FILE_MD5\" TEXT," + // 20: fileMd5
                "\"FILE_SHA\" TEXT," + // 21: fileSHA
                "\"FAILED_MSG\" TEXT," + // 22: failedMsg
                "\"IS_PIC\" INTEGER NOT NULL ," + // 23: isPic
                "\"THUMB_PATH\" TEXT," + // 24: thumbPath
                "\"THUMB_SIZE\" INTEGER NOT NULL ," + // 25: thumbSize
                "\"THUMB_PROGRESS\" INTEGER NOT NULL ," + // 26: thumbProgress
                "\"THUMB_MD5\" TEXT," + // 27: thumbMd5
                "\"THUMB_UPLOAD_ID\" TEXT," + // 28: thumbUploadId
                "\"COMPRESS_PATH\" TEXT," + // 29: compressPath
                "\"COMPRESS_SIZE\" INTEGER NOT NULL ," + // 30: compressSize
                "\"COMPRESS_PROGRESS\" INTEGER NOT NULL ," + // 31: compressProgress
                "\"COMPRESS_MD5\" TEXT," + // 32: compressMd5
                "\"COMPRESS_UPLOAD_ID\" TEXT," + // 33: compressUploadId
                "\"ERROR_CODE\" INTEGER NOT NULL ," + // 34: errorCode
                "\"ERR_MSG\" TEXT," + // 35: errMsg
                "\"COS_TOKEN\" TEXT," + // 36: cosToken
                "\"COS_TASK_ID\" TEXT," + // 37: cosTaskId
                "\"COS_UPLOAD_ID\" TEXT," + // 38: cosUploadId
                "\"CREDENTIAL_START_TIME\" INTEGER NOT NULL ," + // 39: credentialStartTime
                "\"CREDENTIAL_MAX_AGE\" INTEGER NOT NULL );"); // 40: credentialMaxAge
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping an absent table raises an SQL error; with true the
        // statement is skipped. When the table exists, all stored upload rows are lost either way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPLOAD_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Fills a greenDAO DatabaseStatement from entity. Each parameter index is the column ordinal
     * plus one because SQL parameters count from 1. For example, taskId at ordinal 0 is parameter
     * 1, and credentialMaxAge at ordinal 40 is parameter 41.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UploadInfo entity) {
        // A reused statement keeps its previous bindings, and the null Strings below are skipped
        // rather than bound. Without clearing first, a skipped parameter would carry the previous
        // entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        String taskId = entity.getTaskId();
        // A null taskId leaves parameter 1 as NULL, which the NOT NULL primary key on TASK_ID
        // rejects when the statement executes.
        if (taskId != null) {
            stmt.bindString(1, taskId);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String suffix = entity.getSuffix();
        if (suffix != null) {
            stmt.bindString(6, suffix);
        }
 
        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(7, mimeType);
        }
        // Primitive getters cannot return null, so these are bound unconditionally. Int fields
        // such as transferState widen to long for bindLong and are narrowed back with getInt in
        // readEntity.
        stmt.bindLong(8, entity.getSize());
        stmt.bindLong(9, entity.getProgress());
        stmt.bindLong(10, entity.getTransferState());
        stmt.bindLong(11, entity.getNetworkLevel());
        stmt.bindLong(12, entity.getStartTime());
        stmt.bindLong(13, entity.getModifyTime());
        stmt.bindLong(14, entity.getEndTime());
 
        String passportId = entity.getPassportId();
        if (passportId != null) {
            stmt.bindString(15, passportId);
        }
 
        String quqiId = entity.getQuqiId();
        if (quqiId != null) {
            stmt.bindString(16, quqiId);
        }
 
        String nodeId = entity.getNodeId();
        if (nodeId != null) {
            stmt.bindString(17, nodeId);
        }
 
        String treeId = entity.getTreeId();
        if (treeId != null) {
            stmt.bindString(18, treeId);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(19, parentId);
        }
 
        String uploadId = entity.getUploadId();
        if (uploadId != null) {
            stmt.bindString(20, uploadId);
        }
 
        String fileMd5 = entity.getFileMd5();
        if (fileMd5 != null) {
            stmt.bindString(21, fileMd5);
        }
 
        String fileSHA = entity.getFileSHA();
        if (fileSHA != null) {
            stmt.bindString(22, fileSHA);
        }
 
        String failedMsg = entity.getFailedMsg();
        if (failedMsg != null) {
            stmt.bindString(23, failedMsg);
        }
        // SQLite has no boolean column type, so the flag is stored as 1L for true and 0L for
        // false.
        stmt.bindLong(24, entity.getIsPic() ? 1L: 0L);
 
        String thumbPath = entity.getThumbPath();
        if (thumbPath != null) {
            stmt.bindString(25, thumbPath);
        }
        stmt.bindLong(26, entity.getThumbSize());
        stmt.bindLong(27, entity.getThumbProgress());
 
        String thumbMd5 = entity.getThumbMd5();
        if (thumbMd5 != null) {
            stmt.bindString(28, thumbMd5);
        }
 
        String thumbUploadId = entity.getThumbUploadId();
        if (thumbUploadId != null) {
            stmt.bindString(29, thumbUploadId);
        }
 
        String compressPath = entity.getCompressPath();
        if (compressPath != null) {
            stmt.bindString(30, compressPath);
        }
        stmt.bindLong(31, entity.getCompressSize());
        stmt.bindLong(32, entity.getCompressProgress());
 
        String compressMd5 = entity.getCompressMd5();
        if (compressMd5 != null) {
            stmt.bindString(33, compressMd5);
        }
 
        String compressUploadId = entity.getCompressUploadId();
        if (compressUploadId != null) {
            stmt.bindString(34, compressUploadId);
        }
        stmt.bindLong(35, entity.getErrorCode());
 
        String errMsg = entity.getErrMsg();
        if (errMsg != null) {
            stmt.bindString(36, errMsg);
        }
 
        String cosToken = entity.getCosToken();
        if (cosToken != null) {
            stmt.bindString(37, cosToken);
        }
 
        String cosTaskId = entity.getCosTaskId();
        if (cosTaskId != null) {
            stmt.bindString(38, cosTaskId);
        }
 
        String cosUploadId = entity.getCosUploadId();
        if (cosUploadId != null) {
            stmt.bindString(39, cosUploadId);
        }
        // The last two parameters, 40 and 41, match the final two columns. A new column must be
        // appended at the same position here, in the SQLiteStatement overload, in createTable, in
        // Properties and in both readEntity methods.
        stmt.bindLong(40, entity.getCredentialStartTime());
        stmt.bindLong(41, entity.getCredentialMaxAge());
    }

    /**
     * Performs the same binding as the DatabaseStatement overload, but directly on Android's
     * SQLiteStatement. The two bodies must stay identical in order and indexes, or rows written
     * through one path would read back with shifted fields.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UploadInfo entity) {
        // Needed here for the same reason as in the other overload: any skipped null String must
        // end up NULL, not stale from an earlier row.
        stmt.clearBindings();
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(1, taskId);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String suffix = entity.getSuffix();
        if (suffix != null) {
            stmt.bindString(6, suffix);
        }
 
        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(7, mimeType);
        }
        stmt.bindLong(8, entity.getSize());
        stmt.bindLong(9, entity.getProgress());
        stmt.bindLong(10, entity.getTransferState());
        stmt.bindLong(11, entity.getNetworkLevel());
        stmt.bindLong(12, entity.getStartTime());
        stmt.bindLong(13, entity.getModifyTime());
        stmt.bindLong(14, entity.getEndTime());
 
        String passportId = entity.getPassportId();
        if (passportId != null) {
            stmt.bindString(15, passportId);
        }
 
        String quqiId = entity.getQuqiId();
        if (quqiId != null) {
            stmt.bindString(16, quqiId);
        }
 
        String nodeId = entity.getNodeId();
        if (nodeId != null) {
            stmt.bindString(17, nodeId);
        }
 
        String treeId = entity.getTreeId();
        if (treeId != null) {
            stmt.bindString(18, treeId);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(19, parentId);
        }
 
        String uploadId = entity.getUploadId();
        if (uploadId != null) {
            stmt.bindString(20, uploadId);
        }
 
        String fileMd5 = entity.getFileMd5();
        if (fileMd5 != null) {
            stmt.bindString(21, fileMd5);
        }
 
        String fileSHA = entity.getFileSHA();
        if (fileSHA != null) {
            stmt.bindString(22, fileSHA);
        }
 
        String failedMsg = entity.getFailedMsg();
        if (failedMsg != null) {
            stmt.bindString(23, failedMsg);
        }
        // Same 1L/0L encoding as the other overload, so both write paths produce values that
        // readEntity decodes identically.
        stmt.bindLong(24, entity.getIsPic() ? 1L: 0L);
 
        String thumbPath = entity.getThumbPath();
        if (thumbPath != null) {
            stmt.bindString(25, thumbPath);
        }
        stmt.bindLong(26, entity.getThumbSize());
        stmt.bindLong(27, entity.getThumbProgress());
 
        String thumbMd5 = entity.getThumbMd5();
        if (thumbMd5 != null) {
            stmt.bindString(28, thumbMd5);
        }
 
        String thumbUploadId = entity.getThumbUploadId();
        if (thumbUploadId != null) {
            stmt.bindString(29, thumbUploadId);
        }
 
        String compressPath = entity.getCompressPath();
        if (compressPath != null) {
            stmt.bindString(30, compressPath);
        }
        stmt.bindLong(31, entity.getCompressSize());
        stmt.bindLong(32, entity.getCompressProgress());
 
        String compressMd5 = entity.getCompressMd5();
        if (compressMd5 != null) {
            stmt.bindString(33, compressMd5);
        }
 
        String compressUploadId = entity.getCompressUploadId();
        if (compressUploadId != null) {
            stmt.bindString(34, compressUploadId);
        }
        stmt.bindLong(35, entity.getErrorCode());
 
        String errMsg = entity.getErrMsg();
        if (errMsg != null) {
            stmt.bindString(36, errMsg);
        }
 
        String cosToken = entity.getCosToken();
        if (cosToken != null) {
            stmt.bindString(37, cosToken);
        }
 
        String cosTaskId = entity.getCosTaskId();
        if (cosTaskId != null) {
            stmt.bindString(38, cosTaskId);
        }
 
        String cosUploadId = entity.getCosUploadId();
        if (cosUploadId != null) {
            stmt.bindString(39, cosUploadId);
        }
        stmt.bindLong(40, entity.getCredentialStartTime());
        stmt.bindLong(41, entity.getCredentialMaxAge());
    }

    /**
     * Reads only the primary key from a row, letting the base class get the key without building
     * the whole entity.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor. With offset 5, taskId is read
        // from column 5; readEntity then finds credentialMaxAge at column 45.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UploadInfo readEntity(Cursor cursor, int offset) {
        // Builds a new UploadInfo through its all-fields constructor. The argument order must
        // match both the constructor's parameter order and the column order. A swap between two
        // neighbours of the same type, such as path and name, would still compile but put each
        // value in the other field.
        UploadInfo entity = new UploadInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // taskId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // path
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // suffix
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mimeType
            cursor.getLong(offset + 7), // size
            cursor.getLong(offset + 8), // progress
            cursor.getInt(offset + 9), // transferState
            cursor.getInt(offset + 10), // networkLevel
            cursor.getLong(offset + 11), // startTime
            cursor.getLong(offset + 12), // modifyTime
            cursor.getLong(offset + 13), // endTime
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // passportId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // quqiId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // nodeId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // treeId
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // parentId
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // uploadId
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // fileMd5
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // fileSHA
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // failedMsg
            cursor.getShort(offset + 23) != 0, // isPic
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // thumbPath
            cursor.getLong(offset + 25), // thumbSize
            cursor.getLong(offset + 26), // thumbProgress
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // thumbMd5
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // thumbUploadId
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // compressPath
            cursor.getLong(offset + 30), // compressSize
            cursor.getLong(offset + 31), // compressProgress
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // compressMd5
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // compressUploadId
            cursor.getInt(offset + 34), // errorCode
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // errMsg
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // cosToken
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // cosTaskId
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // cosUploadId
            cursor.getLong(offset + 39), // credentialStartTime
            cursor.getLong(offset + 40) // credentialMaxAge
        );
        // String columns go through isNull so that SQL NULL becomes Java null. Primitive columns
        // call getLong, getInt or getShort directly, relying on their NOT NULL constraints. isPic
        // is decoded as getShort != 0, so a stored 1 gives true and 0 gives false.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UploadInfo entity, int offset) {
        // Refreshes an existing entity in place, using the same offsets as the constructor path.
        // All 41 setters run, so afterwards every field reflects the row, and a NULL String column
        // replaces any earlier value with null.
        entity.setTaskId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSuffix(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMimeType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Primitive columns are set straight from the typed getter, matching the unconditional
        // bindLong calls that wrote them.
        entity.setSize(cursor.getLong(offset + 7));
        entity.setProgress(cursor.getLong(offset + 8));
        entity.setTransferState(cursor.getInt(offset + 9));
        entity.setNetworkLevel(cursor.getInt(offset + 10));
        entity.setStartTime(cursor.getLong(offset + 11));
        entity.setModifyTime(cursor.getLong(offset + 12));
        entity.setEndTime(cursor.getLong(offset + 13));
        entity.setPassportId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setQuqiId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setNodeId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setTreeId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setParentId(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setUploadId(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setFileMd5(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setFileSHA(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setFailedMsg(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        // The getShort != 0 test turns 1 into true and 0 into false; any other nonzero value
        // stored in IS_PIC also reads as true.
        entity.setIsPic(cursor.getShort(offset + 23) != 0);
        entity.setThumbPath(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setThumbSize(cursor.getLong(offset + 25));
        entity.setThumbProgress(cursor.getLong(offset + 26));
        entity.setThumbMd5(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setThumbUploadId(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setCompressPath(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setCompressSize(cursor.getLong(offset + 30));
        entity.setCompressProgress(cursor.getLong(offset + 31));
        entity.setCompressMd5(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setCompressUploadId(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setErrorCode(cursor.getInt(offset + 34));
        entity.setErrMsg(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setCosToken(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setCosTaskId(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setCosUploadId(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setCredentialStartTime(cursor.getLong(offset + 39));
        // Ordinal 40 is the last column; keep this sequence in step with both bindValues methods,
        // createTable and Properties.
        entity.setCredentialMaxAge(cursor.getLong(offset + 40));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(UploadInfo entity, long rowId) {
        // The key is the taskId text set by the caller, not a generated number. The rowid the base
        // class passes after an insert is therefore ignored, and the existing taskId is returned
        // unchanged.
        return entity.getTaskId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(UploadInfo entity) {
        // Tolerates null: a null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getTaskId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(UploadInfo entity) {
        // Calls getTaskId with no null check, so entity must be non-null. An entity whose taskId
        // is null counts as having no key yet.
        return entity.getTaskId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true permits the base class's update and refresh operations on this entity
        // type. Refresh reloads fields through the three-argument readEntity, and update gets its
        // values from bindValues.
        return true;
    }
    
}
