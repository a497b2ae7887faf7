/*
 * Success path of the skin asset copy. It receives the copied zip path and hands it to
 * ZipExtractor, keeping the skin id so SkinApplyCallback can apply it afterward.
 */
package com.alranix.quqioffice.pages.skin;

import com.alranix.quqioffice.util.ZipExtractor;

import io.reactivex.functions.Consumer;

class SkinDownloadSuccessConsumer implements Consumer<String> {

    final SkinItemClickListener itemClickListener;
    final String skinId;

    SkinDownloadSuccessConsumer(SkinItemClickListener itemClickListener, String skinId) {
        this.itemClickListener = itemClickListener;
        this.skinId = skinId;
    }

    @Override
    public void accept(String skinResPath) throws Exception {
        if (skinResPath == null) {
            itemClickListener.page.hideLoading();
            itemClickListener.page.showToast("设置失败, 请重试");
        } else {
            // Loading stays visible here; SkinApplyCallback hides it once extraction reports back.
            ZipExtractor.extract(skinResPath, new SkinApplyCallback(this));
        }
    }
}
