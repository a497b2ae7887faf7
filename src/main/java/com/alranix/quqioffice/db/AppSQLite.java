/*
 * SQLiteOpenHelper for the quqi_disk_app.db file at version 1, opened with the app-wide MyAppAgent
 * as its Context.
 */
package com.alranix.quqioffice.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alranix.quqioffice.MyAppAgent;

public class AppSQLite extends SQLiteOpenHelper {
    private static final String name = "quqi_disk_app.db";
    private static final int version = 1;

    public AppSQLite() {
        super(initAgent(), name, null, version);
    }

    /**
     * This runs before super() because a constructor cannot execute statements ahead of its super
     * call. It fetches the singleton agent, calls getApp() on it and hands the agent itself to
     * SQLiteOpenHelper as the Context.
     */
    private static MyAppAgent initAgent() {
        MyAppAgent app = MyAppAgent.getInstance();
        app.getApp();
        return app;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
