/*
 * Callback for option changes, carrying footer and recycled flags plus the node id, type and name.
 */
package com.alranix.quqioffice.listeners;

public interface OnSelectionListener {
    void onOptionChanged(boolean isFooterClick, boolean isRecycled, long nodeId,String fileType,String fileName);
}
