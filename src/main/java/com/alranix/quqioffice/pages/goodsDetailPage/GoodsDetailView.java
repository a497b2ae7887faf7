/*
 * Contract the presenter drives: render a goods detail and toggle page-level loading.
 */
package com.alranix.quqioffice.pages.goodsDetailPage;

import com.alranix.quqioffice.model.goodsDetail.GoodsDetail;
import com.alranix.quqioffice.pages.base.BaseLoadingView;

public interface GoodsDetailView extends BaseLoadingView {
    void showDetail(GoodsDetail detail);

    void showPageLoading();

    void hidePageLoading();
}
