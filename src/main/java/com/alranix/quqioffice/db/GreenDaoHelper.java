package com.alranix.quqioffice.db;

import com.alranix.quqioffice.MyAppAgent;

/**
 * Opens the app's greenDAO database once and keeps a single session.
 */
public class GreenDaoHelper {
    private static final String DB_NAME = "quqi_disk.db";
    private static DaoSession daoSession;

    private GreenDaoHelper() {
    }

    public static synchronized DaoSession getInstance() {
        if (daoSession == null) {
            daoSession = DaoMaster.newDevSession(MyAppAgent.getApp(), DB_NAME);
        }
        return daoSession;
    }
}
