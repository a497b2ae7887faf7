/*
 * Decides what a tap on a skin does. The two default skins apply at once; any other skin needs a
 * VIP with vip type 4, and is then applied from an existing file or copied and extracted first.
 */
package com.alranix.quqioffice.pages.skin;

import app.callback.IndexCallback;
import app.skin.SkinManager;
import app.filepicker.util.AssetCopier;
import com.alranix.quqioffice.model.SkinRes;
import com.alranix.quqioffice.session.SessionManager;

class SkinItemClickListener implements IndexCallback {
    final SkinListPage page;

    SkinItemClickListener(SkinListPage page) {
        this.page = page;
    }

    @Override
    public void onIndex(int position) {
        SkinRes skinRes = page.adapter.getItem(position);
        if (skinRes == null) {
            return;
        }
        String id = skinRes.getId();
        if ("default".equals(id) || "default_dark".equals(id)) {
            page.applySkin(id);
        } else if (!SessionManager.getInstance().isVip() || SessionManager.getInstance().getVipType() != 4) {
            page.showToast("您还不是星耀会员");
        } else {
            if (SkinManager.skinFileExists(page, id)) {
                page.applySkin(id);
            } else {
                page.showLoading("⼪肤切换中...");
                // For id "chuntian" this copies "chuntian.zip" from the "skins" asset folder. Both
                // consumers reach the page through this listener.
                AssetCopier.copyAssetAsync(page, "skins", id + ".zip").subscribe(
                        new SkinDownloadSuccessConsumer(this, id),
                        new SkinDownloadErrorConsumer(this));
            }
        }
    }
}
