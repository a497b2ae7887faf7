/*
 * Operations the presenter hands to its model: fetch one share's detail and cancel the share.
 */
package com.alranix.quqioffice.pages.fileShareManagement.detailPage;

public interface ShareDetailModel {
    void loadDetail(long quqiId, String nodeId);
    void cancelShare(long quqiId, String nodeId);
}
