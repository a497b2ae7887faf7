/*
 * Holds transfer settings: connect and read timeouts in milliseconds, a limit on concurrent
 * transfers and a retry count. Two shared instances are created lazily on first request, one for
 * downloads and one for uploads, and setters change them in place for every holder.
 */
package com.alranix.quqioffice.utils.transfer.config;

public class TransferConf {
    private int connectTimeout = 10 * 1000;
    private int readTimeout = 10 * 1000;

    private int maxTransferSize = 1;

    private int retryCount = 2;

    private TransferConf() {
    }

    public static TransferConf getDownloadConfig() {
        if (downloadConfig == null) downloadConfig = new TransferConf();
        return downloadConfig;
    }

    public static TransferConf getUploadConfig() {
        if (uploadConfig == null) uploadConfig = new TransferConf();
        return uploadConfig;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getMaxTransferSize() {
        // Values below 1, such as 0 or -3, are reported as 1, so callers comparing counts against
        // this limit always allow at least one transfer.
        return maxTransferSize < 1 ? 1 : maxTransferSize;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getRetryCount() {
        return retryCount;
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
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    private static TransferConf downloadConfig;
    private static TransferConf uploadConfig;
}
