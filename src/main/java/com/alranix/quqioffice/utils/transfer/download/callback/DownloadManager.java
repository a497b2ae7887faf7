/*
 * Declares the contract for a download manager. It covers queueing, looking up, pausing, resuming
 * and removing DownloadInfo records, singly or in batches. It also covers reacting to network-type
 * changes, starting or stopping all tasks, listing downloading and downloaded records, and
 * teardown.
 */
package com.alranix.quqioffice.utils.transfer.download.callback;

import com.alranix.quqioffice.utils.transfer.download.core.task.DownloadTask;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public interface DownloadManager {

    /**下载*/
    void download(DownloadInfo info);

    DownloadInfo getDownloadById(String taskId);

    /**批量下载*/
    void batchDownload(List<DownloadInfo> info);

    /**暂停下载*/
    void pause(DownloadInfo info);

    /**恢复重试下载*/
    void resume(DownloadInfo info);

    /**从任务列表中移除，并从数据库中移除*/
    void remove(DownloadInfo info);

    /**从任务列表中移除，并从数据库中移除*/
    void batchRemove(List<DownloadInfo> info);

    /**网络状态更新*/
    void onNetworkChange(int networkType);

    /**
     * Tasks come back in a ConcurrentHashMap keyed by string, whose iterators tolerate concurrent
     * updates.
     */
    ConcurrentHashMap<String, DownloadTask> findAllTask();

    /**启动下载任务*/
    void startAll(int networkType);

    /**停止下载任务*/
    void stopAll(boolean needInterrupt);

    List<DownloadInfo> findAllDownloading();

    List<DownloadInfo> findAllDownloaded();

    void onDestroy();

    /**
     * Receives a conversion outcome identified by two string ids.
     */
    void convertComplete(boolean isSuccess, String quqiId, String nodeId);
}
