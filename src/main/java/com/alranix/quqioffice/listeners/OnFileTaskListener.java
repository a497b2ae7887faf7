/*
 * Reports a file task's team, node, parent, type and name, or an error message.
 */
package com.alranix.quqioffice.listeners;

public interface OnFileTaskListener {
    void onFileTask(long teamId, long nodeId, long parentId, String fileType, String fileName);

    void onError(String msg);
}
