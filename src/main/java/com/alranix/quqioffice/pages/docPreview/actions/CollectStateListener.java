package com.alranix.quqioffice.pages.docPreview.actions;

import com.alranix.quqioffice.pages.base.BaseLoadingView;

/**
 * Loading view that hears of a rename or delete and sets the collected state.
 */
public interface CollectStateListener extends BaseLoadingView {
    void onRenamed(long quqiId, long nodeId, String name);
    void onDeleted(long quqiId, long nodeId);
    void setCollected(boolean isCollected);
}
