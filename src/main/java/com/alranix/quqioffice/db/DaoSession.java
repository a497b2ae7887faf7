/*
 * Per-session container that gives each of the four greenDAO DAOs its own copy of the master's
 * configuration and identity scope. The constructor clones each registered DaoConfig, initializes
 * the requested scope on the copy, builds the DAO on it, and registers it by entity class so
 * generic session calls find the right DAO. clear() empties those per-session caches without
 * touching the database.
 */
package com.alranix.quqioffice.db;

import com.alranix.quqioffice.fileoperation.FileOperation;
import com.alranix.quqioffice.model.JsonBean;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Gives access to the DAOs of this session.
*/

public class DaoSession extends AbstractDaoSession {

    /**
     * These clones are owned by this session and hold its identity-scope caches, so separate
     * sessions do not share cached entities.
     */
    private final DaoConfig jsonBeanDaoConfig;
    private final DaoConfig fileOperationDaoConfig;
    private final DaoConfig downloadInfoDaoConfig;
    private final DaoConfig uploadInfoDaoConfig;

    private final JsonBeanDao jsonBeanDao;
    private final FileOperationDao fileOperationDao;
    private final DownloadInfoDao downloadInfoDao;
    private final UploadInfoDao uploadInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null for a class DaoMaster did not register, and clone() then throws.
        // Cloning keeps scope initialization out of the master's shared map.
        jsonBeanDaoConfig = daoConfigMap.get(JsonBeanDao.class).clone();
        jsonBeanDaoConfig.initIdentityScope(type);

        fileOperationDaoConfig = daoConfigMap.get(FileOperationDao.class).clone();
        fileOperationDaoConfig.initIdentityScope(type);

        downloadInfoDaoConfig = daoConfigMap.get(DownloadInfoDao.class).clone();
        downloadInfoDaoConfig.initIdentityScope(type);

        uploadInfoDaoConfig = daoConfigMap.get(UploadInfoDao.class).clone();
        uploadInfoDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its scope initialized, because each DAO takes
        // its config's identity scope when constructed.
        jsonBeanDao = new JsonBeanDao(jsonBeanDaoConfig, this);
        fileOperationDao = new FileOperationDao(fileOperationDaoConfig, this);
        downloadInfoDao = new DownloadInfoDao(downloadInfoDaoConfig, this);
        uploadInfoDao = new UploadInfoDao(uploadInfoDaoConfig, this);

        // This maps entity classes to DAOs so inherited generic calls, such as insert(entity) or
        // load(Class, key), reach the matching DAO.
        registerDao(JsonBean.class, jsonBeanDao);
        registerDao(FileOperation.class, fileOperationDao);
        registerDao(DownloadInfo.class, downloadInfoDao);
        registerDao(UploadInfo.class, uploadInfoDao);
    }
    
    /**
     * Drops cached entities in all four scopes, so later loads read rows from the database again
     * instead of returning cached objects.
     */
    public void clear() {
        jsonBeanDaoConfig.clearIdentityScope();
        fileOperationDaoConfig.clearIdentityScope();
        downloadInfoDaoConfig.clearIdentityScope();
        uploadInfoDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the single DAO instance built in the constructor, which all callers of
     * this session share.
     */
    public DownloadInfoDao getDownloadInfoDao() {
        return downloadInfoDao;
    }

    public FileOperationDao getFileOperationDao() {
        return fileOperationDao;
    }

    public JsonBeanDao getJsonBeanDao() {
        return jsonBeanDao;
    }

    public UploadInfoDao getUploadInfoDao() {
        return uploadInfoDao;
    }

}
