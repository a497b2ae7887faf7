/*
 * Callback reporting whether adding to a queue completed or was cancelled with a tip.
 */
package com.alranix.quqioffice.utils.transfer.iterface;

public interface AddQueueListener {
    /**
     * 加入队列成功
     */
    void onComplete();

    /**
     * 被取消
     */
    void onCancel(String tip);
}
