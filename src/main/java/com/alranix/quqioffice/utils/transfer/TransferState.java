/*
 * Integer task states and predicates that group them. The groups overlap: STATE_CONVERTING counts
 * as in progress, as a start state and as not complete, while waiting states count as start states
 * but not as in progress. Callers must pick the predicate whose grouping matches their case.
 */
package com.alranix.quqioffice.utils.transfer;

public class TransferState {

    public static final int STATE_NONE = 0;
    public static final int STATE_PREPARE = 1;
    public static final int STATE_IN_PROGRESS = 2;
    public static final int STATE_WAITING_NETWORK = 3;
    public static final int STATE_WAITING_WIFI = 4;
    public static final int STATE_WAITING = 5;
    public static final int STATE_PAUSE = 6;
    public static final int STATE_FAILED = 7;
    /**
     * 完成(转存)
     */
    public static final int STATE_COMPLETE = 8;
    public static final int STATE_REMOVE = 9;
    /**
     * 转换中
     */
    public static final int STATE_CONVERTING = 10;

    /**
     * 展示所有的进度条
     */
    public static final int STATE_RESUME_PROGRESS = 11;

    /**
     * Only preparing, in-progress and converting states count; waiting and paused tasks return
     * false.
     */
    public static boolean isInProgress(int state) {
        return state == STATE_PREPARE || state == STATE_IN_PROGRESS || state == STATE_CONVERTING;
    }

    public static boolean isComplete(int state) {
        return state == STATE_COMPLETE;
    }

    public static boolean isFailed(int state) {
        return state == STATE_FAILED;
    }

    public static boolean isInConverting(int state) {
        return state == STATE_CONVERTING;
    }

    /**
     * 是否未完成（进行中或等待中）
     *
     * @param state state
     * @return true/false
     */
    public static boolean isNoComplete(int state) {
        // Every state other than complete and remove returns true, including NONE, PAUSE, FAILED
        // and RESUME_PROGRESS. For example, 7 (failed) gives true.
        return state != STATE_COMPLETE && state != STATE_REMOVE;
    }

    public static boolean isPreviewDownEnable(int state) {
        // Same as isNoComplete, but failed tasks also return false: 7 gives false, while 6 (pause)
        // gives true.
        return state != STATE_COMPLETE && state != STATE_REMOVE && state != STATE_FAILED;
    }

    /**
     * 是否需要启动
     *
     * @param state state
     * @return true/false
     */
    public static boolean isStartState(int state) {
        // True for values 1 to 5 and for 10. None, pause, failed, complete, remove and
        // resume-progress return false.
        return state == STATE_PREPARE || state == STATE_CONVERTING || state == STATE_IN_PROGRESS ||
                state == STATE_WAITING_NETWORK || state == STATE_WAITING_WIFI || state == STATE_WAITING;
    }

    public static boolean isStopState(int state) {
        return state == STATE_PAUSE;
    }

    public static boolean isWaitingNetwork(int state) {
        // Both network waits count: waiting for any network and waiting for Wi-Fi.
        return state == STATE_WAITING_NETWORK
                || state == STATE_WAITING_WIFI;
    }

    public static boolean isWaitingState(int state) {
        return state == STATE_WAITING;
    }

    public static boolean isResumeProgress(int state) {
        return state == STATE_RESUME_PROGRESS;
    }
}
