/*
 * Lazily builds one process-wide DaoSession over "file_picker.db" using DevOpenHelper, so a schema
 * upgrade discards stored rows.
 */
package com.prirevio.filepicker.db;

import android.content.Context;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

public class FilePickerDaoHelper {
    public static DaoSession daoSession;

    private FilePickerDaoHelper(Context context) {
        DatabaseOpenHelper dbHelper = new DaoMaster.DevOpenHelper(context, "file_picker.db", null);
        Database daoMasterDb = dbHelper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(daoMasterDb);
        daoSession = daoMaster.newSession();
    }

    public static DaoSession getInstance(Context context) {
        if (daoSession == null) {
            // The created object is discarded; its constructor assigns the static daoSession as a
            // side effect, and later calls return that same session.
            new FilePickerDaoHelper(context);
        }
        return daoSession;
    }
}
