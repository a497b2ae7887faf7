package com.alranix.quqioffice.utils.transfer.download.callback;

import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;
import com.alranix.quqioffice.utils.transfer.exception.TransferException;

import java.util.List;

/**
 * Receives download state changes. DownResponseImpl stores each change and forwards it to
 * listeners and the event bus.
 */
public interface DownloadResponse {

    void loginLose();

    /**
     * 下载任务状态变化
     *
     * @param info 获取的状态
     */
    void onStatusChanged(DownloadInfo info);

    /**
     * 批量操作
     *
     * @param type        0: 暂停下载， 1： 恢复下载， 2： 删除下载
     * @param downloadInfos 任务集合
     */
    void batchOperate(int type, List<DownloadInfo> downloadInfos);

    /**
     * 服务异常
     * @param exception 异常状态信息
     */
    void handleException(TransferException exception);

}
