/*
 * Callbacks a detail loader uses to report loading state, the fetched goods detail and messages.
 */
package com.alranix.quqioffice.pages.goodsDetailPage;

import com.alranix.quqioffice.model.goodsDetail.GoodsDetail;
import com.alranix.quqioffice.pages.base.BaseView;

public interface DetailCallback extends BaseView {
    void showDetail(GoodsDetail detail);

    void dismissLoading();

    void showLoading();
}
