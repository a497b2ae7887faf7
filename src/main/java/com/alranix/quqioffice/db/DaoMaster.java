/*
 * Entry point to the greenDAO schema at version 8, covering the JsonBean, FileOperation,
 * DownloadInfo and UploadInfo tables. The open helpers create all four tables on first open. The
 * dev variant drops and recreates them on any version upgrade, so stored rows are lost. A
 * DaoMaster registers the four DAO classes against one database, and each newSession call builds a
 * DaoSession from those registered configs; newDevSession chains helper, master and session in
 * that order.
 */
package com.alranix.quqioffice.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 8): knows all DAOs.
*/ 
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Every helper and the superclass receive this value. Raising it, for example from 8 to 9,
     * makes DevOpenHelper drop and recreate all four tables on the next open.
     */
    public static final int SCHEMA_VERSION = 8;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // The same four DAOs are listed here, in dropAllTables, in the constructor and in
        // DaoSession, so a new entity has to be added in all of those places.
        JsonBeanDao.createTable(db, ifNotExists);
        FileOperationDao.createTable(db, ifNotExists);
        DownloadInfoDao.createTable(db, ifNotExists);
        UploadInfoDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        JsonBeanDao.dropTable(db, ifExists);
        FileOperationDao.dropTable(db, ifExists);
        DownloadInfoDao.dropTable(db, ifExists);
        UploadInfoDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        /**
         * Passing false issues CREATE TABLE without IF NOT EXISTS, which only works on a fresh
         * database where none of the tables exist yet.
         */
        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true lets the drop succeed even for a table that was never created;
            // onCreate then rebuilds an empty schema.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in greenDAO's Database interface and delegates to the
        // constructor below.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration fills daoConfigMap, which DaoSession later reads by class. A DAO left out
        // here makes the session constructor fail when it clones a null config.
        registerDaoClass(JsonBeanDao.class);
        registerDaoClass(FileOperationDao.class);
        registerDaoClass(DownloadInfoDao.class);
        registerDaoClass(UploadInfoDao.class);
    }
    
    /**
     * Default sessions use the Session identity scope, so loading the same key twice in one
     * session returns the same cached object.
     */
    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * 创建数据库会话
     * @param context 上下文
     * @param name 数据库名
     * @return session
     */
    public static DaoSession newDevSession(Context context, String name) {
        // Each call opens a new helper, writable database and master. getWritableDb is where table
        // creation or upgrade runs.
        Database db = new DaoMaster.DevOpenHelper(context,name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

}
