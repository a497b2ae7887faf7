/*
 * Final step of applying a copied skin. After extraction it closes the loading indicator opened by
 * the click listener, then either reports failure or applies the skin id kept in the success
 * consumer.
 */
package com.alranix.quqioffice.pages.skin;

import com.alranix.quqioffice.model.FileInfo;
import com.alranix.quqioffice.util.ZipExtractor;

import java.util.List;

class SkinApplyCallback implements ZipExtractor.ExtractListener {

    final SkinDownloadSuccessConsumer successConsumer;
    SkinApplyCallback(SkinDownloadSuccessConsumer successConsumer) {
        this.successConsumer = successConsumer;
    }

    @Override
    public void onExtracted(List<FileInfo> fileInfos) {
        successConsumer.itemClickListener.page.hideLoading();
        // Only a null list counts as failure; an empty list still leads to applySkin.
        if (fileInfos == null) {
            successConsumer.itemClickListener.page.showToast("设置失败, 请重试");
        } else {
            successConsumer.itemClickListener.page.applySkin(successConsumer.skinId);
        }
    }
}
