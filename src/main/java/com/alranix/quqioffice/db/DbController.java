/*
 * Lazily created singleton that opens AppSQLite and holds a writable handle to its database from
 * the first getInstance() call on.
 */
package com.alranix.quqioffice.db;

import android.database.sqlite.SQLiteDatabase;

public class DbController {

    private static DbController dbController=null;
    private AppSQLite appSQLite;
    //数据库
    private SQLiteDatabase db;

    private DbController() {
        initDb();
    }

    public static DbController getInstance() {
        if (dbController == null) {
            dbController = new DbController();
        }
        return dbController;
    }

    /**
     * Reuses the helper if one exists but always reacquires the writable database, so each call
     * reassigns db.
     */
    public void initDb() {
        if (appSQLite == null) {
            appSQLite = new AppSQLite();
        }
        db = appSQLite.getWritableDatabase();
    }

}
