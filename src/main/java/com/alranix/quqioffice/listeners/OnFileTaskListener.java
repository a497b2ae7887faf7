package com.alranix.quqioffice.listeners;

/**
 * Has two methods, so implementers must supply onError as well.
 */
public interface OnFileTaskListener {
    void onFileTask(long teamId, long memberId, long fileId, String fileName, String fileExt);

    void onError(String msg);
}
