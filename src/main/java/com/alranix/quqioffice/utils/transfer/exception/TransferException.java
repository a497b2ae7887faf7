/*
 * Holds a numeric transfer error code and an optional cause, and the static getErrMsg maps codes
 * to user-facing Chinese messages. Since the class does not extend Throwable, instances cannot be
 * thrown; they are data carriers, such as the value passed to TransferTaskListener.onFailed.
 */
package com.alranix.quqioffice.utils.transfer.exception;

public class TransferException {
    public static final int EXCEPTION_SUCCESS = 0;
    public static final int EXCEPTION_NONE = -1;
    public static final int EXCEPTION_FILE_NOT_EXIST = 1;
    public static final int EXCEPTION_WAITING_NETWORK = 2;
    public static final int EXCEPTION_WAITING_MOBILE = 200;
    public static final int EXCEPTION_SERVICE_ERROR = 3;
    public static final int EXCEPTION_TARGET_FULLED = 4;
    public static final int EXCEPTION_TARGET_LOCATION_NOT_EXIST = 5;
    public static final int EXCEPTION_CONNECT_TIME_OUT = 6;
    public static final int EXCEPTION_PAUSE = 7;
    public static final int EXCEPTION_SERVER_SUPPORT_CODE = 8;
    public static final int EXCEPTION_SHOW_SERVICE_ERROR = 10;
    public static final int EXCEPTION_OTHER = 11;
    public static final int EXCEPTION_NOT_ENOUGH_STORAGE = 12;
    public static final int EXCEPTION_CONVERT_FAILED = 13;
    public static final int EXCEPTION_NO_STORAGE_PERMISSION = 14;
    public static final int EXCEPTION_FILE_TO_LARGE = 15;
    public static final int EXCEPTION_FILE_NAME_TOO_LONG = 16;

    // 团队空间存储不足
    public static final int TEAM_STORAGE_NOT_ENOUGH = 10010;


    /**
     * Each constructor may leave a field at its default. The Throwable-only constructor leaves
     * code at 0, which equals EXCEPTION_SUCCESS, and the code-only constructor leaves e null.
     */
    public Throwable e;
    public int code;

    public TransferException(Throwable e) {
        this.e = e;
    }

    public TransferException(int code) {
        this.code = code;
    }

    public TransferException(Throwable e, int code) {
        this.e = e;
        this.code = code;
    }

    /**
     * Codes 10, 15 and TEAM_STORAGE_NOT_ENOUGH return msg unchanged, even if it is null. Codes
     * with no case, such as 0, -1, 2, 7, 8, 11 and 200, fall to the generic other-error text. For
     * example, getErrMsg(15, "x") returns "x", while getErrMsg(EXCEPTION_PAUSE, "x") ignores msg.
     */
    public static String getErrMsg(int code, String msg) {
        switch (code) {
            case EXCEPTION_FILE_NOT_EXIST:
                return "找不到原文件";
            case EXCEPTION_SERVICE_ERROR:
                return "服务器异常";
            case EXCEPTION_TARGET_FULLED:
                return "目标位置空间不足";
            case EXCEPTION_TARGET_LOCATION_NOT_EXIST:
                return "目标位置不存在";
            case EXCEPTION_CONNECT_TIME_OUT:
                return "连接超时";
            case EXCEPTION_NOT_ENOUGH_STORAGE:
                return "手机存储不足";
            case EXCEPTION_CONVERT_FAILED:
                return "文件转换失败";
            case EXCEPTION_SHOW_SERVICE_ERROR:
            case TEAM_STORAGE_NOT_ENOUGH:
                return msg;
            case EXCEPTION_NO_STORAGE_PERMISSION:
                return "无读写权限, 请重试并允许";
            case EXCEPTION_FILE_TO_LARGE:
                return msg;
            case EXCEPTION_FILE_NAME_TOO_LONG:
                return "文件名过长, 请修改后重试";
            default:
                return "其他错误";
        }
    }
}
