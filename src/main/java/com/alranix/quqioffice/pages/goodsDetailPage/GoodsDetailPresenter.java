/*
 * Page-facing entry point for loading a goods detail.
 */
package com.alranix.quqioffice.pages.goodsDetailPage;

public interface GoodsDetailPresenter {
    void loadDetail(long quqiId, String nodeId);
}
