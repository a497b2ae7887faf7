/*
 * Maps DownloadInfo entities to the DOWNLOAD_INFO table for greenDAO, keyed by the string taskId.
 * The 22 columns are defined in Properties and mirrored by position in the CREATE TABLE, in both
 * bindValues methods and in both readEntity methods: ordinal n is bind slot n+1 and cursor column
 * offset+n. String fields may be null and are then left unbound. Numeric fields are primitives
 * that are always bound, matching the NOT NULL columns. The key comes from the entity rather than
 * from SQLite, so inserts never assign it.
 */
package com.alranix.quqioffice.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DOWNLOAD_INFO".
*/
public class DownloadInfoDao extends AbstractDao<DownloadInfo, String> {

    /**
     * greenDAO queries use this table name; it has to match the quoted name in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "DOWNLOAD_INFO";

    /**
     * Properties of entity DownloadInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the only property flagged as primary key (the true argument). It has to
         * stay aligned with TASK_ID at the start of the SQL and with slot 1 in bindValues.
         */
        public final static Property TaskId = new Property(0, String.class, "taskId", true, "TASK_ID");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property DowUrl = new Property(2, String.class, "dowUrl", false, "DOW_URL");
        public final static Property Path = new Property(3, String.class, "path", false, "PATH");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property MimeType = new Property(5, String.class, "mimeType", false, "MIME_TYPE");
        /**
         * Primitive long and int properties map to INTEGER NOT NULL columns, so an unset field is
         * stored as Java's default 0 rather than as NULL.
         */
        public final static Property Size = new Property(6, long.class, "size", false, "SIZE");
        public final static Property Progress = new Property(7, long.class, "progress", false, "PROGRESS");
        public final static Property TransferState = new Property(8, int.class, "transferState", false, "TRANSFER_STATE");
        public final static Property NetworkLevel = new Property(9, int.class, "networkLevel", false, "NETWORK_LEVEL");
        public final static Property StartTime = new Property(10, long.class, "startTime", false, "START_TIME");
        public final static Property ModifyTime = new Property(11, long.class, "modifyTime", false, "MODIFY_TIME");
        public final static Property EndTime = new Property(12, long.class, "endTime", false, "END_TIME");
        public final static Property PassportId = new Property(13, String.class, "passportId", false, "PASSPORT_ID");
        public final static Property QuqiId = new Property(14, String.class, "quqiId", false, "QUQI_ID");
        public final static Property NodeId = new Property(15, String.class, "nodeId", false, "NODE_ID");
        public final static Property TreeId = new Property(16, String.class, "treeId", false, "TREE_ID");
        public final static Property ParentId = new Property(17, String.class, "parentId", false, "PARENT_ID");
        public final static Property FileType = new Property(18, String.class, "fileType", false, "FILE_TYPE");
        public final static Property Md5 = new Property(19, String.class, "md5", false, "MD5");
        public final static Property ErrorCode = new Property(20, int.class, "errorCode", false, "ERROR_CODE");
        public final static Property ErrMsg = new Property(21, String.class, "errMsg", false, "ERR_MSG");
    }


    /**
     * Config-only form with no session; DaoSession uses the two-argument constructor below.
     */
    public DownloadInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DownloadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true makes the create a no-op when the table already exists;
        // DaoMaster.OpenHelper passes false for a fresh database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Properties ordinals. TASK_ID TEXT PRIMARY KEY is not a rowid
        // alias, so SQLite keeps its own hidden rowid beside it.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_INFO\" (" + //
                "\"TASK_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: taskId
                "\"URL\" TEXT," + // 1: url
                "\"DOW_URL\" TEXT," + // 2: dowUrl
                "\"PATH\" TEXT," + // 3: path
                "\"NAME\" TEXT," + // 4: name
                "\"MIME_TYPE\" TEXT," + // 5: mimeType
                "\"SIZE\" INTEGER NOT NULL ," + // 6: size
                "\"PROGRESS\" INTEGER NOT NULL ," + // 7: progress
                "\"TRANSFER_STATE\" INTEGER NOT NULL ," + // 8: transferState
                "\"NETWORK_LEVEL\" INTEGER NOT NULL ," + // 9: networkLevel
                "\"START_TIME\" INTEGER NOT NULL ," + // 10: startTime
                "\"MODIFY_TIME\" INTEGER NOT NULL ," + // 11: modifyTime
                "\"END_TIME\" INTEGER NOT NULL ," + // 12: endTime
                "\"PASSPORT_ID\" TEXT," + // 13: passportId
                "\"QUQI_ID\" TEXT," + // 14: quqiId
                "\"NODE_ID\" TEXT," + // 15: nodeId
                "\"TREE_ID\" TEXT," + // 16: treeId
                "\"PARENT_ID\" TEXT," + // 17: parentId
                "\"FILE_TYPE\" TEXT," + // 18: fileType
                "\"MD5\" TEXT," + // 19: md5
                "\"ERROR_CODE\" INTEGER NOT NULL ," + // 20: errorCode
                "\"ERR_MSG\" TEXT);"); // 21: errMsg
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error; DevOpenHelper passes
        // true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadInfo entity) {
        // The statement is cleared first because greenDAO reuses prepared statements. Without
        // this, a null field would keep the previous entity's bound value instead of becoming
        // NULL.
        stmt.clearBindings();

        // Each nullable string is read once into a local, so the null check and the bind see the
        // same value.
        String taskId = entity.getTaskId();
        if (taskId != null) {
            // Bind slots are 1-based, so ordinal 0 goes to slot 1. A null taskId stays NULL, which
            // the NOT NULL primary key rejects on insert.
            stmt.bindString(1, taskId);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String dowUrl = entity.getDowUrl();
        if (dowUrl != null) {
            stmt.bindString(3, dowUrl);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(6, mimeType);
        }
        // Primitives are bound without a null check. The int getters for state, level and error
        // code widen to long through bindLong.
        stmt.bindLong(7, entity.getSize());
        stmt.bindLong(8, entity.getProgress());
        stmt.bindLong(9, entity.getTransferState());
        stmt.bindLong(10, entity.getNetworkLevel());
        stmt.bindLong(11, entity.getStartTime());
        stmt.bindLong(12, entity.getModifyTime());
        stmt.bindLong(13, entity.getEndTime());
 
        // The identifier strings in slots 14 to 20 follow the same skip-if-null rule and are
        // stored as NULL when left unbound after clearBindings.
        String passportId = entity.getPassportId();
        if (passportId != null) {
            stmt.bindString(14, passportId);
        }
 
        String quqiId = entity.getQuqiId();
        if (quqiId != null) {
            stmt.bindString(15, quqiId);
        }
 
        String nodeId = entity.getNodeId();
        if (nodeId != null) {
            stmt.bindString(16, nodeId);
        }
 
        String treeId = entity.getTreeId();
        if (treeId != null) {
            stmt.bindString(17, treeId);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(18, parentId);
        }
 
        String fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindString(19, fileType);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(20, md5);
        }
        // errorCode sits between two nullable strings, so slot 21 is numeric and slot 22 is a
        // string, in Properties order.
        stmt.bindLong(21, entity.getErrorCode());
 
        String errMsg = entity.getErrMsg();
        if (errMsg != null) {
            // Slot 22 is the last of the 22 columns and matches ERR_MSG at ordinal 21.
            stmt.bindString(22, errMsg);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadInfo entity) {
        // Same binding as the DatabaseStatement overload, but for the raw Android SQLiteStatement
        // path, so any column change has to be made in both methods.
        stmt.clearBindings();

        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(1, taskId);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String dowUrl = entity.getDowUrl();
        if (dowUrl != null) {
            stmt.bindString(3, dowUrl);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(6, mimeType);
        }
        stmt.bindLong(7, entity.getSize());
        stmt.bindLong(8, entity.getProgress());
        stmt.bindLong(9, entity.getTransferState());
        stmt.bindLong(10, entity.getNetworkLevel());
        stmt.bindLong(11, entity.getStartTime());
        stmt.bindLong(12, entity.getModifyTime());
        stmt.bindLong(13, entity.getEndTime());
 
        String passportId = entity.getPassportId();
        if (passportId != null) {
            stmt.bindString(14, passportId);
        }
 
        String quqiId = entity.getQuqiId();
        if (quqiId != null) {
            stmt.bindString(15, quqiId);
        }
 
        String nodeId = entity.getNodeId();
        if (nodeId != null) {
            stmt.bindString(16, nodeId);
        }
 
        String treeId = entity.getTreeId();
        if (treeId != null) {
            stmt.bindString(17, treeId);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(18, parentId);
        }
 
        String fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindString(19, fileType);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(20, md5);
        }
        stmt.bindLong(21, entity.getErrorCode());
 
        String errMsg = entity.getErrMsg();
        if (errMsg != null) {
            stmt.bindString(22, errMsg);
        }
    }

    /**
     * Returns the entity's own taskId instead of rowId, because the text primary key is not the
     * SQLite rowid; nothing in the entity changes after insert.
     */
    @Override
    protected final String updateKeyAfterInsert(DownloadInfo entity, long rowId) {
        return entity.getTaskId();
    }
    
    /**
     * Accepts a null entity and returns null for it, whereas hasKey requires a non-null entity.
     */
    @Override
    public String getKey(DownloadInfo entity) {
        if(entity != null) {
            return entity.getTaskId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(DownloadInfo entity) {
        return entity.getTaskId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public DownloadInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row starting at column offset. String columns are
        // null-checked, while primitives are read directly. For example, with offset 0 taskId is
        // column 0 and errMsg is column 21; with offset 5 they shift to 5 and 26.
        DownloadInfo entity = new DownloadInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // taskId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // dowUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // path
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mimeType
            cursor.getLong(offset + 6), // size
            cursor.getLong(offset + 7), // progress
            cursor.getInt(offset + 8), // transferState
            cursor.getInt(offset + 9), // networkLevel
            cursor.getLong(offset + 10), // startTime
            cursor.getLong(offset + 11), // modifyTime
            cursor.getLong(offset + 12), // endTime
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // passportId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // quqiId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // nodeId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // treeId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // parentId
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // fileType
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // md5
            cursor.getInt(offset + 20), // errorCode
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // errMsg
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DownloadInfo entity, int offset) {
        // Overwrites every field of an existing entity in place, in the same column order as the
        // constructor form above, so an instance can be refreshed instead of recreated.
        entity.setTaskId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDowUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMimeType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSize(cursor.getLong(offset + 6));
        entity.setProgress(cursor.getLong(offset + 7));
        entity.setTransferState(cursor.getInt(offset + 8));
        entity.setNetworkLevel(cursor.getInt(offset + 9));
        entity.setStartTime(cursor.getLong(offset + 10));
        entity.setModifyTime(cursor.getLong(offset + 11));
        entity.setEndTime(cursor.getLong(offset + 12));
        entity.setPassportId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setQuqiId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setNodeId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTreeId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setParentId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setFileType(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setMd5(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setErrorCode(cursor.getInt(offset + 20));
        entity.setErrMsg(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
     }
    
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, which lets greenDAO check its identity scope for an
        // existing instance before building a new one.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    
    
}
