/*
 * Declares the operations a manager of upload tasks exposes: lifecycle and network-change hooks,
 * queueing single or batch uploads, lookup by id, bulk start or stop, per-item resume, pause and
 * remove, and queries returning live tasks keyed by string or uploading and uploaded records.
 */
package com.alranix.quqioffice.utils.transfer.upload.callback;

import com.alranix.quqioffice.utils.transfer.upload.core.task.UploadTask;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfo;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public interface UploadManager {
    void onDestroy();

    void onNetworkChange(int networkType);

    //批量上传
    void batchUpload(List<UploadInfo> infos);

    void upload(UploadInfo uploadInfo);

    UploadInfo getUploadById(String id);

    void startAll(int state);

    void stopAll(boolean isDelete);

    void resume(UploadInfo uploadInfo);

    void pause(UploadInfo uploadInfo);

    void remove(UploadInfo uploadInfo);

    void batchRemove(List<UploadInfo> uploadInfos);

    ConcurrentHashMap<String, UploadTask> findAllTask();

    List<UploadInfo> findAllUploading();

    List<UploadInfo> findAllUploaded();
}
