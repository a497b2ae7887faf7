/*
 * Wraps the greenDAO download table: the list queries are limited to the current session's user
 * and sorted by modifyTime ascending, while inserts, deletes and updates act on the rows or keys
 * as given. taskId is the table key, used by getByTaskId and both key deletes. Guards return false
 * or null for null input, and for empty input in most methods, before touching the DAO, and the
 * list queries turn a null result into an empty list.
 */
package com.alranix.quqioffice.utils.transfer.download.model;

import android.text.TextUtils;

import com.alranix.quqioffice.db.DownloadInfoDao;
import com.alranix.quqioffice.db.GreenDaoHelper;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.utils.transfer.TransferState;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DownloadInfoHelper {
    /**
     * Returns the user's tasks that are preparing, in progress, converting, waiting, waiting for
     * Wi-Fi or network, paused or failed, oldest modifyTime first.
     */
    public static List<DownloadInfo> getNeedDownloadDatas() {
        QueryBuilder<DownloadInfo> qb = GreenDaoHelper.getInstance().getDownloadInfoDao().queryBuilder();
        // The user id is compared with passportId, which the builder stores as the id's text.
        qb.where(DownloadInfoDao.Properties.PassportId.eq(SessionManager.getInstance().getUserId()),
                DownloadInfoDao.Properties.TransferState.in(
                        TransferState.STATE_PREPARE, TransferState.STATE_IN_PROGRESS,
                        TransferState.STATE_CONVERTING, TransferState.STATE_WAITING,
                        TransferState.STATE_WAITING_WIFI, TransferState.STATE_WAITING_NETWORK,
                        TransferState.STATE_PAUSE, TransferState.STATE_FAILED));
        qb.orderAsc(DownloadInfoDao.Properties.ModifyTime);
        List<DownloadInfo> list = qb.list();
        // Spares callers a null check.
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public static List<DownloadInfo> getAllData() {
        QueryBuilder<DownloadInfo> qb = GreenDaoHelper.getInstance().getDownloadInfoDao().queryBuilder();
        qb.where(DownloadInfoDao.Properties.PassportId.eq(SessionManager.getInstance().getUserId()));
        qb.orderAsc(DownloadInfoDao.Properties.ModifyTime);
        List<DownloadInfo> list = qb.list();
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Not limited to the current user; a null or empty id returns null without a query.
     */
    public static DownloadInfo getByTaskId(String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            return null;
        }
        QueryBuilder<DownloadInfo> qb = GreenDaoHelper.getInstance().getDownloadInfoDao().queryBuilder();
        qb.where(DownloadInfoDao.Properties.TaskId.eq(taskId));
        List<DownloadInfo> list = qb.list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * A plain insert; unlike insertOrReplace, it does not overwrite a row with the same taskId.
     */
    public static boolean addData(DownloadInfo downLoadInfo) {
        if (downLoadInfo == null) {
            return false;
        }
        GreenDaoHelper.getInstance().getDownloadInfoDao().insert(downLoadInfo);
        return true;
    }

    public static boolean insertOrReplace(DownloadInfo downloadInfo) {
        if (downloadInfo == null || TextUtils.isEmpty(downloadInfo.getTaskId())) {
            return false;
        }
        GreenDaoHelper.getInstance().getDownloadInfoDao().insertOrReplace(downloadInfo);
        return true;
    }

    /**
     * All rows go in one transaction; an empty list still returns true.
     */
    public static boolean addDatas(List<DownloadInfo> downloadInfoList) {
        if (downloadInfoList == null) {
            return false;
        }
        GreenDaoHelper.getInstance().getDownloadInfoDao().insertInTx(downloadInfoList);
        return true;
    }

    /**
     * Deletes by key in one transaction; a null or empty list returns false.
     */
    public static boolean deleteByTaskIds(List<String> taskIds) {
        if (taskIds == null || taskIds.size() < 1) {
            return false;
        }
        GreenDaoHelper.getInstance().getDownloadInfoDao().deleteByKeyInTx(taskIds);
        return true;
    }

    public static boolean deleteByTaskId(String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            return false;
        }
        GreenDaoHelper.getInstance().getDownloadInfoDao().deleteByKey(taskId);
        return true;
    }

    /**
     * Not filtered by user, so it clears every user's rows.
     */
    public static boolean deleteAll() {
        GreenDaoHelper.getInstance().getDownloadInfoDao().deleteAll();
        return true;
    }

    public static boolean batchDelete(List<DownloadInfo> downLoadInfoList) {
        if (downLoadInfoList == null || downLoadInfoList.size() < 1) {
            return false;
        }
        GreenDaoHelper.getInstance().getDownloadInfoDao().deleteInTx(downLoadInfoList);
        return true;
    }

    /**
     * Writes whole entities, so every column of each row is updated, not only its state; an empty
     * list returns true.
     */
    public static boolean batchUpdateState(List<DownloadInfo> downloadInfoList) {
        if (downloadInfoList == null) {
            return false;
        }
        GreenDaoHelper.getInstance().getDownloadInfoDao().updateInTx(downloadInfoList);
        return true;
    }
}
