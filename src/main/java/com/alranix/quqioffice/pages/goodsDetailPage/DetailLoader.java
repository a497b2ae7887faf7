/*
 * Starts fetching one goods detail for a quqiId and node id.
 */
package com.alranix.quqioffice.pages.goodsDetailPage;

public interface DetailLoader {
    void loadDetail(long quqiId, String nodeId);
}
