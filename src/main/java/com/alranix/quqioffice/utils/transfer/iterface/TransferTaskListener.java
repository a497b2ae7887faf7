/*
 * Reports an upload's outcome, passing its UploadInfo and, on failure, the TransferException
 * carrying the error code and cause.
 */
package com.alranix.quqioffice.utils.transfer.iterface;

import com.alranix.quqioffice.utils.transfer.exception.TransferException;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfo;

public interface TransferTaskListener {
    void onSuccess(UploadInfo uploadInfo);

    void onFailed(UploadInfo fileInfo, TransferException ex);
}
