/*
 * Validates a local file before upload and returns a numeric status code to the caller. It hashes
 * the file, checks it against any previously stored MD5, and leaves exactly one request entry on
 * the record. It runs on the IO scheduler and emits on the main thread.
 */
package com.alranix.quqioffice.utils.transfer.upload.core;

import android.text.TextUtils;

import com.alranix.quqioffice.util.DigestUtil;
import com.alranix.quqioffice.utils.transfer.upload.model.FileReqMsg;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfo;

import app.util2.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.io.File;
import io.reactivex.schedulers.Schedulers;

public class FileProcess {

    /**
     * Emits 0 when the file is ready, 14 when hashing fails with a message containing
     * "Permission", and 1 for every other failure, such as an empty path, a missing or non-file
     * path, or a changed MD5.
     */
    public static Observable<Integer> prepareFile(UploadInfo uploadInfo){
        LogUtils.logError("quqi","prepareFile: -----------");
        return Observable.just(uploadInfo)
                .map(new Function<UploadInfo, Integer>() {
            @Override
            public Integer apply(UploadInfo info) throws Exception {
                synchronized (this) {
                    try {
                        // Clearing first means each run rebuilds the list from scratch, so
                        // repeated calls for the same record never accumulate entries.
                        info.getFileReqMsgs().clear();

                        String uploadPath = info.getPath();
                        if (TextUtils.isEmpty(uploadPath)) {
                            return 1;
                        }
                        File file = new File(uploadPath);
                        if (file.exists() && file.isFile()) {
                            String md5 = DigestUtil.md5File(file);
                            String sha256 = DigestUtil.sha256File(file);
                            // A stored MD5 means the record was hashed on an earlier attempt; on a
                            // first attempt both digests are stored, while on later attempts the
                            // SHA-256 is recomputed but not saved.
                            if (!TextUtils.isEmpty(info.getFileMd5())) {
                                if (!info.getFileMd5().equals(md5)) {
                                    //避免上传的文件被更改了
                                    return 1;
                                }
                            } else {
                                info.setFileMd5(md5);
                                info.setFileSHA(sha256);
                            }

                            // The request entry always carries the stored MD5, which equals the
                            // freshly computed value on either branch at this point.
                            info.getFileReqMsgs().add(new FileReqMsg(info.getUploadId(), info.getFileMd5(), info.getSize(), 1));

                            return 0;
                        }
                        return 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                        String msg = e.getMessage();
                        // The message check is plain substring matching, so only messages
                        // containing "Permission" with that exact capital P yield 14.
                        if (!TextUtils.isEmpty(msg) && msg.contains("Permission")) {
                            return 14;
                        }
                        return 1;
                    }
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
