/*
 * Error path of the skin asset copy: any Throwable closes the loading indicator and shows a retry
 * toast, and the current skin stays as it is.
 */
package com.alranix.quqioffice.pages.skin;

import io.reactivex.functions.Consumer;

class SkinDownloadErrorConsumer implements Consumer<Throwable> {

    final SkinItemClickListener itemClickListener;
    SkinDownloadErrorConsumer(SkinItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        itemClickListener.page.hideLoading();
        itemClickListener.page.showToast("设置失败, 请重试");
    }
}
