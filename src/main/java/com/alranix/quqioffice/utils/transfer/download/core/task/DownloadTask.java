/*
 * Declares one download job: start, stop, conversion outcome, service deletion and access to its
 * DownloadInfo.
 */
package com.alranix.quqioffice.utils.transfer.download.core.task;

import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;

public interface DownloadTask {

    void start();

    void stop();

    void convertComplete(boolean isSuccess);

    void deleteService();

    DownloadInfo getDownloadInfo();
}
