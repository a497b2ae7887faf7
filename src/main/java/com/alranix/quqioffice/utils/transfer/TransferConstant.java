/*
 * Shared constants for the transfer services: the intent action and extra names, the notification
 * IDs, task kinds, retry limits, progress event kinds, task states, network levels and states, and
 * image variant types.
 */
package com.alranix.quqioffice.utils.transfer;

public class TransferConstant {

    /**
     * The extra key that both services read with getIntExtra to get the number of remaining tasks.
     */
    public static final String TASK_NUMBER = "TASK_NUMBER";

    /**
     * Download and upload use different IDs, so both foreground services can show their own
     * notification at the same time. The same ID is passed to startForeground and to
     * NotificationManager.notify, so an update replaces the notification in place.
     */
    public static final int DOWNLOAD_NOTIFICATION_ID = -10000;
    public static final int UPLOAD_NOTIFICATION_ID = -100001;

    /**
     * 传输服务
     */
    public static final String STOP_SERVICE = "STOP_SERVICE";

    public static final int BATCH_STOP_ALL = 0;

    public static final int BATCH_START_ALL = 1;

    public static final int BATCH_REMOVE = 2;

    /**
     * 下载任务类型 普通下载
     */
    public static final int DOWN_TYPE_NORMAL = 0;

    /**
     * 下载任务类型 App更新下载
     */
    public static final int DOWN_TYPE_APP_APK = 1;

    /**
     * 下载任务类型 PDF文件预览
     */
    public static final int DOWN_PDF_PREVIEW = 2;

    /**
     * 下载任务类型 电子书文件预览
     */
    public static final int DOWN_EBOOK_PREVIEW = 3;

    /**
     * 文件上传中遇到服务器错误或网络掉线情况最大重试次数
     */
    public static final int MAX_RETRY_COUNT = 5;

    /**
     * 文件下载中遇到服务器错误或网络掉线情况最大重试次数
     */
    public static final int DOWN_MAX_RETRY_COUNT = 1;

    /**
     * 进度变化相关
     */
    public static final int TRANSFER_DATA_TYPE_PROGRESS = 0;
    public static final int TRANSFER_DATA_TYPE_PAUSE = 1;
    public static final int TRANSFER_DATA_TYPE_FAILED = 2;
    /**
     * These event kinds and the TRANSFER_STATE values below are numbered apart from TransferState.
     * For example, pause is 1 here, 2 as TRANSFER_STATE_PAUSE and 6 in TransferState, so values
     * from one set must not be compared with another.
     */
    public static final int TRANSFER_DATA_TYPE_COMPLETE = 3;

    /**
     * 文件传输状态-初始状态
     */
    public static final int TRANSFER_STATE_INIT = 1;

    /**
     * 文件传输状态-暂停
     */
    public static final int TRANSFER_STATE_PAUSE = 2;

    /**
     * 文件传输状态-完成(转存)
     */
    public static final int TRANSFER_STATE_COMPLETE = 3;

    /**
     * 文件传输状态-删除
     */
    public static final int TRANSFER_STATE_DELETE = 4;

    /**
     * 文件传输状态-失败
     */
    public static final int TRANSFER_STATE_FAILED = 5;

    /**
     * 文件传输-网络环境 5g, 4g, 3g
     */
    public static final int NET_WORK_LEVEL_MOBILE = 1;

    /**
     * 文件传输-网络环境 wifi
     */
    public static final int NET_WORK_LEVEL_WIFI = 0;

    /**
     * 网络状态 移动网络
     */
    public static final int NET_WORK_STATE_MOBILE = 2;

    /**
     * 网络状态 WIFI
     */
    public static final int NET_WORK_STATE_WIFI = 1;

    /**
     * 网络状态 无网络
     */
    public static final int NET_WORK_STATE_NONE = 0;



    /**
     * Zero marks no image variant. Origin, thumbnail and compressed images take 1 to 3.
     */
    public static final int TYPE_NONE = 0;

    /**
     * 原图
     */
    public static final int TYPE_ORIGIN = 1;

    /**
     * 缩略图
     */
    public static final int TYPE_THUMB = 2;

    /**
     * 压缩图（图片视频）
     */
    public static final int TYPE_COMPRESS = 3;
}
