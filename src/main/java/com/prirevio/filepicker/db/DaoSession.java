/*
 * Per-session access to UploadedFileDao, built from the config map that DaoMaster registered.
 */
package com.prirevio.filepicker.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

	private final DaoConfig uploadedFileDaoConfig;

	private final UploadedFileDao uploadedFileDao;

	public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
	daoConfigMap) {
		super(db);

		// Cloning gives this session its own identity scope instead of sharing the master's
		// config.
		uploadedFileDaoConfig = daoConfigMap.get(UploadedFileDao.class).clone();
		uploadedFileDaoConfig.initIdentityScope(type);

		uploadedFileDao = new UploadedFileDao(uploadedFileDaoConfig, this);

		registerDao(UploadedFile.class, uploadedFileDao);
	}

	public void clear() {
		// Empties only the in-memory entity cache; rows in the database are untouched.
		uploadedFileDaoConfig.clearIdentityScope();
	}

	public UploadedFileDao getUploadedFileDao() {
		return uploadedFileDao;
	}

}
