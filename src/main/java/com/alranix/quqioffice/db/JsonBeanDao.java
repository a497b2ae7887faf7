/*
 * Maps JsonBean objects to rows of the JSON_BEAN table, which has six columns and no primary key.
 * Five values are nullable TEXT columns and the time is a NOT NULL integer. Because the key type
 * is Void, every key method answers null or false, so rows cannot be loaded or updated by key and
 * are reached only through queries on the Properties columns. As in the other DAOs, property
 * ordinals, CREATE column order, bind indices (ordinal plus one) and cursor offsets must stay
 * aligned.
 */
package com.alranix.quqioffice.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.alranix.quqioffice.model.JsonBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "JSON_BEAN".
*/
public class JsonBeanDao extends AbstractDao<JsonBean, Void> {

    /**
     * Must match the quoted table name that createTable and dropTable spell out.
     */
    public static final String TABLENAME = "JSON_BEAN";

    /**
     * Properties of entity JsonBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * No property carries the primary-key flag, so the table gets no key column and the DAO's
         * key type is Void.
         */
        public final static Property Url = new Property(0, String.class, "url", false, "URL");
        public final static Property Data = new Property(1, String.class, "data", false, "DATA");
        public final static Property Passport_id = new Property(2, String.class, "passport_id", false, "PASSPORT_ID");
        public final static Property Quqi_id = new Property(3, String.class, "quqi_id", false, "QUQI_ID");
        public final static Property Version = new Property(4, String.class, "version", false, "VERSION");
        /**
         * The only primitive property; it maps to the single NOT NULL column.
         */
        public final static Property Time = new Property(5, long.class, "time", false, "TIME");
    }


    public JsonBeanDao(DaoConfig config) {
        super(config);
    }
    
    public JsonBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when JSON_BEAN already exists; with
        // false it fails in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"JSON_BEAN\" (" + //
                "\"URL\" TEXT," + // 0: url
                "\"DATA\" TEXT," + // 1: data
                "\"PASSPORT_ID\" TEXT," + // 2: passport_id
                "\"QUQI_ID\" TEXT," + // 3: quqi_id
                "\"VERSION\" TEXT," + // 4: version
                "\"TIME\" INTEGER NOT NULL );"); // 5: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JSON_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JsonBean entity) {
        // Clearing first makes every null field skipped below end up as NULL instead of the
        // previous row's value in a reused statement.
        stmt.clearBindings();
 
        String url = entity.getUrl();
        // Bind index is ordinal plus one: url has ordinal 0 and is bound at 1.
        if (url != null) {
            stmt.bindString(1, url);
        }
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(2, data);
        }
 
        String passport_id = entity.getPassport_id();
        if (passport_id != null) {
            stmt.bindString(3, passport_id);
        }
 
        String quqi_id = entity.getQuqi_id();
        if (quqi_id != null) {
            stmt.bindString(4, quqi_id);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(5, version);
        }
        // time is a primitive long and is always bound, matching its NOT NULL column.
        stmt.bindLong(6, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, JsonBean entity) {
        // Identical bindings for the framework SQLiteStatement; keep both versions in step.
        stmt.clearBindings();
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(1, url);
        }
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(2, data);
        }
 
        String passport_id = entity.getPassport_id();
        if (passport_id != null) {
            stmt.bindString(3, passport_id);
        }
 
        String quqi_id = entity.getQuqi_id();
        if (quqi_id != null) {
            stmt.bindString(4, quqi_id);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(5, version);
        }
        stmt.bindLong(6, entity.getTime());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // Always null, since no column serves as a key.
        return null;
    }    

    @Override
    public JsonBean readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward; with offset 2 the url comes from column 2 and time
        // from column 7.
        JsonBean entity = new JsonBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // url
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // data
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // passport_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // quqi_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // version
            cursor.getLong(offset + 5) // time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, JsonBean entity, int offset) {
        // Fills an existing object in place, in the same column order as the constructor.
        entity.setUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setData(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassport_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setQuqi_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVersion(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime(cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(JsonBean entity, long rowId) {
        // The SQLite row id of the insert is dropped, since the entity has no field to hold it.
        return null;
    }
    
    @Override
    public Void getKey(JsonBean entity) {
        return null;
    }

    @Override
    public boolean hasKey(JsonBean entity) {
        // Always false, so no JsonBean ever counts as already having a key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
