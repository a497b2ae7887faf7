/*
 * Bundles whether a file conversion succeeded with the quqiId and nodeId it concerns, all set
 * through the one constructor.
 */
package com.alranix.quqioffice.http.socket.res;

/**
 * 文件转换完成后后台推送过来的data数据
 */
public class FileConvertData {

    public String quqiId;
    public String nodeId;

    public boolean isSuccess;

    public FileConvertData(boolean isSuccess, String quqiId, String nodeId) {
        this.isSuccess = isSuccess;
        this.quqiId = quqiId;
        this.nodeId = nodeId;
    }
}
