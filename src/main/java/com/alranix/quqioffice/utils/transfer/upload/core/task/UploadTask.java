/*
 * Declares the control surface of one upload: start, stop, server-side delete and access to its
 * record.
 */
package com.alranix.quqioffice.utils.transfer.upload.core.task;

import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfo;

public interface UploadTask {
    void start();
    void stop();
    void deleteService();
    UploadInfo getUploadInfo();
}
