/*
 * Holds transfer connection settings as two shared instances, one for uploads and one for
 * downloads, each created on first request and reused afterwards. The setters change that shared
 * instance, so every caller of the same getter sees the change.
 */
package com.alranix.quqioffice.utils.transfer.config;

public class TransferConfig {
    private static TransferConfig uploadConfig;
    private static TransferConfig downloadConfig;

    /* 连接超时 */
    private int connectTimeout = 10 * 1000;
    /* 读取超时 */
    private int readTimeout = 10 * 1000;
    /* 最大上传/下载片段，默认为1 */
    private int maxTransferSize = 1;

    /* 失败重试次数 */
    private int retryCount = 2;

    private TransferConfig() {
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * 获取下载通道连接参数
     */
    public static TransferConfig getDownloadConfig() {
        // Created on the first call; every later call returns the same instance.
        if (downloadConfig == null) {
            downloadConfig = new TransferConfig();
        }
        return downloadConfig;
    }

    /**
     * 获取上传通道连接参数
     */
    public static TransferConfig getUploadConfig() {
        if (uploadConfig == null) {
            uploadConfig = new TransferConfig();
        }
        return uploadConfig;
    }

    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    public int getMaxTransferSize() {
        // The setter stores any value, but reads never go below 1: a stored 0 or -3 reads back as
        // 1.
        return this.maxTransferSize < 1 ? 1 : this.maxTransferSize;
    }

    public int getReadTimeout() {
        return this.readTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setMaxTransferSize(int maxTransferSize) {
        this.maxTransferSize = maxTransferSize;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
