package com.alranix.quqioffice.pages.docPreview.actions;

import com.alranix.quqioffice.pages.base.BaseLoadingView;

/**
 * Loading view that reports collect and cancel results and sets the collected state.
 */
public interface CollectStateListener extends BaseLoadingView {
    void onCollectSuccess(long quqiId, long nodeId, String title);
    void onCancelCollectSuccess(long quqiId, long nodeId);
    void setCollected(boolean isCollected);
}
