/*
 * Maps FileOperation objects to rows of the FILE_OPERATION SQLite table for greenDAO. createTable
 * and dropTable manage the table itself, bindValues writes an entity into a prepared statement,
 * and the readEntity pair turns a cursor row back into an entity. The Properties ordinals, the
 * column order of the CREATE statement, the 1-based bind indices and the cursor offsets all follow
 * the same fourteen-column order, so adding or moving a column means changing all four in step.
 * The Long id is both the greenDAO key and the SQLite row id, and it is copied back into the
 * entity after an insert.
 */
package com.alranix.quqioffice.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.alranix.quqioffice.fileoperation.FileOperation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FILE_OPERATION".
*/
public class FileOperationDao extends AbstractDao<FileOperation, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, which spell it out again
     * instead of using this constant.
     */
    public static final String TABLENAME = "FILE_OPERATION";

    /**
     * Properties of entity FileOperation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make _id the primary key; the field is a Long wrapper, so
         * null means the entity has no row yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Each ordinal is also the column's position in a result row: QuqiId is read at offset + 1
         * and bound at index 2. The primitive long and int properties map to NOT NULL columns.
         */
        public final static Property QuqiId = new Property(1, long.class, "quqiId", false, "QUQI_ID");
        public final static Property ParentId = new Property(2, long.class, "parentId", false, "PARENT_ID");
        public final static Property NodeId = new Property(3, long.class, "nodeId", false, "NODE_ID");
        /**
         * String properties map to nullable TEXT columns, which is why both bindValues and
         * readEntity check them for null.
         */
        public final static Property FileName = new Property(4, String.class, "fileName", false, "FILE_NAME");
        public final static Property FilePath = new Property(5, String.class, "filePath", false, "FILE_PATH");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
        public final static Property Status = new Property(7, int.class, "status", false, "STATUS");
        public final static Property Time = new Property(8, long.class, "time", false, "TIME");
        public final static Property Sequence = new Property(9, long.class, "sequence", false, "SEQUENCE");
        public final static Property Size = new Property(10, long.class, "size", false, "SIZE");
        public final static Property LocalPath = new Property(11, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property OpType = new Property(12, int.class, "opType", false, "OP_TYPE");
        public final static Property Extra = new Property(13, String.class, "extra", false, "EXTRA");
    }


    public FileOperationDao(DaoConfig config) {
        super(config);
    }
    
    public FileOperationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS "FILE_OPERATION",
        // so it does nothing when the table already exists; with false it fails if the table
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on the INTEGER PRIMARY KEY keeps SQLite from reusing the id of a deleted
        // row; only the four TEXT columns may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_OPERATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"QUQI_ID\" INTEGER NOT NULL ," + // 1: quqiId
                "\"PARENT_ID\" INTEGER NOT NULL ," + // 2: parentId
                "\"NODE_ID\" INTEGER NOT NULL ," + // 3: nodeId
                "\"FILE_NAME\" TEXT," + // 4: fileName
                "\"FILE_PATH\" TEXT," + // 5: filePath
                "\"TYPE\" INTEGER NOT NULL ," + // 6: type
                "\"STATUS\" INTEGER NOT NULL ," + // 7: status
                "\"TIME\" INTEGER NOT NULL ," + // 8: time
                "\"SEQUENCE\" INTEGER NOT NULL ," + // 9: sequence
                "\"SIZE\" INTEGER NOT NULL ," + // 10: size
                "\"LOCAL_PATH\" TEXT," + // 11: localPath
                "\"OP_TYPE\" INTEGER NOT NULL ," + // 12: opType
                "\"EXTRA\" TEXT);"); // 13: extra
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_OPERATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileOperation entity) {
        // The statement may be reused across entities, so bindings are cleared first; any field
        // skipped below as null is then bound as NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound and therefore NULL, and SQLite then assigns the next row id,
        // which updateKeyAfterInsert copies back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indices are the property ordinal plus one, since SQLite parameters count from 1:
        // quqiId has ordinal 1 and goes to index 2.
        stmt.bindLong(2, entity.getQuqiId());
        stmt.bindLong(3, entity.getParentId());
        stmt.bindLong(4, entity.getNodeId());
 
        String fileName = entity.getFileName();
        // Null strings are skipped rather than bound, leaving the column NULL after clearBindings.
        if (fileName != null) {
            stmt.bindString(5, fileName);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(6, filePath);
        }
        // The int fields type, status and opType are widened to long for bindLong and read back
        // with getInt.
        stmt.bindLong(7, entity.getType());
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getTime());
        stmt.bindLong(10, entity.getSequence());
        stmt.bindLong(11, entity.getSize());
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(12, localPath);
        }
        stmt.bindLong(13, entity.getOpType());
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(14, extra);
        }
    }

    /**
     * Same bindings as the DatabaseStatement version for the framework SQLiteStatement; the two
     * must stay identical, index by index.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FileOperation entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getQuqiId());
        stmt.bindLong(3, entity.getParentId());
        stmt.bindLong(4, entity.getNodeId());
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(5, fileName);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(6, filePath);
        }
        stmt.bindLong(7, entity.getType());
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getTime());
        stmt.bindLong(10, entity.getSequence());
        stmt.bindLong(11, entity.getSize());
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(12, localPath);
        }
        stmt.bindLong(13, entity.getOpType());
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(14, extra);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the id column at the given offset is read, giving null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FileOperation readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so with offset 5 the id is read
        // from column 5 and extra from column 18.
        FileOperation entity = new FileOperation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // quqiId
            cursor.getLong(offset + 2), // parentId
            cursor.getLong(offset + 3), // nodeId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fileName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // filePath
            cursor.getInt(offset + 6), // type
            cursor.getInt(offset + 7), // status
            cursor.getLong(offset + 8), // time
            cursor.getLong(offset + 9), // sequence
            cursor.getLong(offset + 10), // size
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // localPath
            cursor.getInt(offset + 12), // opType
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // extra
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FileOperation entity, int offset) {
        // Refreshes an existing object in place, in the same column order as the constructor call
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setQuqiId(cursor.getLong(offset + 1));
        entity.setParentId(cursor.getLong(offset + 2));
        entity.setNodeId(cursor.getLong(offset + 3));
        entity.setFileName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFilePath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
        entity.setTime(cursor.getLong(offset + 8));
        entity.setSequence(cursor.getLong(offset + 9));
        entity.setSize(cursor.getLong(offset + 10));
        entity.setLocalPath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setOpType(cursor.getInt(offset + 12));
        entity.setExtra(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FileOperation entity, long rowId) {
        // Storing the SQLite row id in the entity lets later updates and deletes find the row by
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FileOperation entity) {
        // A null entity gives a null key instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FileOperation entity) {
        // True once the entity has been inserted or loaded, since both set the id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO refresh an existing entity through the setter-based readEntity.
        return true;
    }
    
}
