/*
 * Maps UploadedFile to the key-less UPLOADED_FILE table, which has two nullable TEXT columns. The
 * key type is Void, so readKey, getKey and updateKeyAfterInsert return null and hasKey returns
 * false. Column order is fixed in three places that must agree: Property ordinals, bind indices
 * (ordinal plus one) and cursor offsets (offset plus ordinal).
 */
package com.prirevio.filepicker.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "UPLOADED_FILE".
 */
public class UploadedFileDao extends AbstractDao<UploadedFile, Void> {

	public static final String TABLENAME = "UPLOADED_FILE";

	/**
	 * Properties of entity UploadedFile.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Ordinal 0 matches the first column in createTable, bind index 1 and cursor position
		 * offset + 0.
		 */
		public final static Property Path = new Property(0, String.class, "path", false, "PATH");
		public final static Property PassportId = new Property(1, String.class, "passportId", false, "PASSPORT_ID");
	}


	public UploadedFileDao(DaoConfig config) {
		super(config);
	}
	
	public UploadedFileDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		// With ifNotExists true this runs CREATE TABLE IF NOT EXISTS "UPLOADED_FILE" ("PATH"
		// TEXT,"PASSPORT_ID" TEXT); with false, a second call fails because the table already
		// exists.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "\"UPLOADED_FILE\" (" + //
				"\"PATH\" TEXT," + // 0: path
				"\"PASSPORT_ID\" TEXT);"); // 1: passportId
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPLOADED_FILE\"";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected final void bindValues(DatabaseStatement stmt, UploadedFile entity) {
		// Statements are reused, so clearing first ensures that a null field is stored as NULL
		// rather than keeping the previous entity's value.
		stmt.clearBindings();
 
		String path = entity.getPath();
		if (path != null) {
			stmt.bindString(1, path);
		}
 
		String passportId = entity.getPassportId();
		if (passportId != null) {
			stmt.bindString(2, passportId);
		}
	}

	/** @inheritdoc */
	@Override
	public Void readKey(Cursor cursor, int offset) {
		// The table has no primary key column, so there is never a key to read.
		return null;
	}    

	/** @inheritdoc */
	@Override
	public UploadedFile readEntity(Cursor cursor, int offset) {
		// The offset lets the entity's columns start partway through a row; NULL columns become
		// null fields rather than strings.
		UploadedFile entity = new UploadedFile( //
				cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // path
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // passportId
		);
		return entity;
	}
	 
	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, UploadedFile entity, int offset) {
		// Overwrites an existing instance in place, using the same column positions as the
		// constructor-based readEntity above.
		entity.setPath(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
		entity.setPassportId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
	 }
    
	/** @inheritdoc */
	@Override
	protected final Void updateKeyAfterInsert(UploadedFile entity, long rowId) {
		// Unsupported or missing PK type
		return null;
	}
    
	/** @inheritdoc */
	@Override
	public Void getKey(UploadedFile entity) {
		return null;
	}

	/** @inheritdoc */
	@Override    
	protected final boolean isEntityUpdateable() {
		// Reports that rows of this entity may be updated.
		return true;
	}
    
	/** @inheritdoc */
	@Override
	protected final void bindValues(SQLiteStatement stmt, UploadedFile entity) {
		// This SQLiteStatement overload must keep the same bind order as the DatabaseStatement
		// overload above.
		stmt.clearBindings();
 
		String path = entity.getPath();
		if (path != null) {
			stmt.bindString(1, path);
		}
 
		String passportId = entity.getPassportId();
		if (passportId != null) {
			stmt.bindString(2, passportId);
		}
	}

	@Override
	public boolean hasKey(UploadedFile entity) {
		// An entity never reports a key, consistent with getKey returning null.
		return false;
	}
}
