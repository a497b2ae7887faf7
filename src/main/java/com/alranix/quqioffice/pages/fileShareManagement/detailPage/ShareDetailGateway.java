/*
 * Requests the detail page makes of its presenter: load a share's detail or cancel it.
 */
package com.alranix.quqioffice.pages.fileShareManagement.detailPage;

public interface ShareDetailGateway {
    void loadDetail(long quqiId, String nodeId);
    void cancelShare(long quqiId, String nodeId);
}
