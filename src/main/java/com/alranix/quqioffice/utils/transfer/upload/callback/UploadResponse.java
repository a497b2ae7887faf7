/*
 * Declares the callbacks an upload task reports through: lost login, state changes, persisting a
 * record, exceptions and batch state operations.
 */
package com.alranix.quqioffice.utils.transfer.upload.callback;

import com.alranix.quqioffice.utils.transfer.exception.TransferException;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfo;

import java.util.List;

public interface UploadResponse {
    void loginLose();
    void onStatusChanged(UploadInfo dbEntity);
    void saveMsgToDB(UploadInfo uploadInfo);
    void handleException(TransferException exception);
    void batchOperate(int state, List<UploadInfo> msgs);
}
