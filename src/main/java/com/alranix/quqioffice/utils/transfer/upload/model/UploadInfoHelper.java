/*
 * Static helpers that read and write UploadInfo rows through the greenDAO UploadInfoDao, which
 * each call fetches again from the GreenDaoHelper singleton. The write and delete methods return
 * false only when their argument fails a null or emptiness check, and true otherwise; database
 * exceptions are not caught, so true means only that the call was issued. The two queries scope
 * rows to the current session user's passport id and return them oldest modify time first. The
 * second query also keeps only rows in seven listed transfer states.
 */
package com.alranix.quqioffice.utils.transfer.upload.model;

import android.text.TextUtils;

import com.alranix.quqioffice.db.GreenDaoHelper;
import com.alranix.quqioffice.db.UploadInfoDao;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.utils.transfer.TransferState;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class UploadInfoHelper {

    /**
     * 添加一条数据
     */
    public static boolean addData(UploadInfo data) {
        // A null entity is rejected before the DAO is touched, so callers can tell "nothing to
        // insert" from an attempted insert.
        if (data == null) {
            return false;
        }
        GreenDaoHelper.getInstance().getUploadInfoDao().insert(data);
        return true;
    }

    /**
     * 添加多条数据
     */
    public static boolean addDatas(List<UploadInfo> list) {

        // An empty list passes this check and returns true, unlike the delete helpers, which
        // reject empty lists.
        if (list == null) {
            return false;
        }
        GreenDaoHelper.getInstance().getUploadInfoDao().insertInTx(list);
        return true;
    }

    /**
     * 删除全部数据
     *
     */
    public static boolean deleteAll() {
        // Clears the whole table for every user, unlike the queries below, which filter by the
        // session user's passport id.
        UploadInfoDao userDownloadPathDao = GreenDaoHelper.getInstance().getUploadInfoDao();
        userDownloadPathDao.deleteAll();
        return true;
    }

    /**
     * 根据taskID删除一条数据
     */
    public static boolean deleteByTaskId(String taskId) {

        // The task id is used as the entity key, so null or empty text is refused rather than
        // passed to deleteByKey.
        if (TextUtils.isEmpty(taskId)) {
            return false;
        }
        UploadInfoDao userDownloadPathDao = GreenDaoHelper.getInstance().getUploadInfoDao();
        userDownloadPathDao.deleteByKey(taskId);
        return true;
    }

    /**
     * 根据taskId删除多条数据
     */
    public static boolean deleteByTaskIds(List<String> taskIdList) {

        // Null and empty key lists both return false, so no transaction is opened for nothing.
        if (taskIdList == null || taskIdList.size() < 1) {
            return false;
        }
        UploadInfoDao userDownloadPathDao = GreenDaoHelper.getInstance().getUploadInfoDao();
        userDownloadPathDao.deleteByKeyInTx(taskIdList);
        return true;
    }

    /**
     * 批量删除数据
     */
    public static boolean batchDelete(List<UploadInfo> uploadInfoList) {
        // Deletes by the entities given, in one transaction; null or empty input returns false
        // with no database work.
        if (uploadInfoList == null || uploadInfoList.size() < 1) {
            return false;
        }

        UploadInfoDao userDownloadPathDao = GreenDaoHelper.getInstance().getUploadInfoDao();
        userDownloadPathDao.deleteInTx(uploadInfoList);
        return true;
    }

    /**
     * 查询所有的数据
     */
    public static List<UploadInfo> getAllData() {
        QueryBuilder<UploadInfo> queryBuilder = GreenDaoHelper.getInstance().getUploadInfoDao().queryBuilder();
        // Restricts rows to the logged-in user by converting the session user id to a Long for
        // comparison with the PassportId column.
        queryBuilder.where(UploadInfoDao.Properties.PassportId.eq(Long.valueOf
                (SessionManager.getInstance().getUserId())));
        // Ascending modify time puts the least recently changed task first.
        queryBuilder.orderAsc(UploadInfoDao.Properties.ModifyTime);
        List<UploadInfo> uploadInfoList = queryBuilder.list();
        // Guarantees callers a non-null list, so an empty result is an empty list.
        if (uploadInfoList == null) {
            uploadInfoList = new ArrayList<>();
        }
        return uploadInfoList;
    }

    /**
     * 查询多条数据
     */
    public static List<UploadInfo> getNeedUploadDatas() {
        QueryBuilder<UploadInfo> queryBuilder = GreenDaoHelper.getInstance().getUploadInfoDao().queryBuilder();
        // Both conditions must hold: the row belongs to the session user and its TransferState is
        // one of the seven listed constants.
        queryBuilder.where(UploadInfoDao.Properties.PassportId.eq(Long.valueOf
                (SessionManager.getInstance().getUserId())), UploadInfoDao.Properties.TransferState.in(Integer
                .valueOf(TransferState.STATE_PREPARE), Integer.valueOf(TransferState.STATE_IN_PROGRESS),
                Integer.valueOf(TransferState.STATE_WAITING), Integer.valueOf(TransferState.STATE_WAITING_WIFI),
                Integer.valueOf(TransferState.STATE_WAITING_NETWORK), Integer.valueOf(TransferState.STATE_PAUSE),
                Integer.valueOf(TransferState.STATE_FAILED)));
        queryBuilder.orderAsc(UploadInfoDao.Properties.ModifyTime);
        List<UploadInfo> downloadFileList = queryBuilder.list();
        if (downloadFileList == null) {
            downloadFileList = new ArrayList<>();
        }

        return downloadFileList;
    }

    /**
     * 批量修改数据的传输状态
     */
    public static boolean batchUpdateState(List<UploadInfo> uploadInfoList) {
        // Writes every field of each entity back by key in one transaction, not only the transfer
        // state the name mentions.
        if (uploadInfoList == null) {
            return false;
        }
        GreenDaoHelper.getInstance().getUploadInfoDao().updateInTx(uploadInfoList);
        return true;
    }

    /**
     * 如果查询到数据实体，根据key修改其他字段的值；
     * 如果本地查询不到数据实体，进行插入数据操作
     */
    public static boolean insertOrReplace(UploadInfo data) {
        // A missing task id is refused because it is the key that decides whether the row is
        // replaced or newly inserted.
        if (data == null || TextUtils.isEmpty(data.getTaskId())) {
            return false;
        }
        UploadInfoDao downloadFileDao = GreenDaoHelper.getInstance().getUploadInfoDao();
        // An existing row with the same key is overwritten with every field of data; otherwise a
        // new row is added.
        downloadFileDao.insertOrReplace(data);
        return true;
    }
}
