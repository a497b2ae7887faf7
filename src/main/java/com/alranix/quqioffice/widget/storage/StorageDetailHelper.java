/*
 * A lazily created singleton that fetches a team's info and shows used, total and free storage in
 * a dialog with only a confirm button. Request failures show a toast, and an empty payload shows
 * nothing.
 */
package com.alranix.quqioffice.widget.storage;

import android.content.Context;

import com.prirevio.library.widget.ToastUtils;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.TeamInfo;
import com.alranix.quqioffice.util.FileUtils;

import app.dialog.CommonDialog.CommonDialogBuilder;

/**
 * 存储空间详情：已用、总容量和剩余空间
 */
public class StorageDetailHelper {
    /**
     * Created on the first getInstance call; the helper keeps no other state.
     */
    private static StorageDetailHelper instance;

    private StorageDetailHelper() {
    }

    public static StorageDetailHelper getInstance() {
        if (instance == null) {
            instance = new StorageDetailHelper();
        }
        return instance;
    }

    public void open(final Context context, long quqiId) {
        RequestController.INSTANCE.getTeamInfo(quqiId, true, new HttpCallback<TeamInfo>() {
            @Override
            public void onSuccess(ESResponse<TeamInfo> res, boolean isCache) {
                TeamInfo info = res.data;
                if (info == null) {
                    // A null payload ends silently, with no toast.
                    return;
                }
                // A negative result is shown as 0: a maximum of 100 with 120 used gives -20, which
                // is displayed as 0.
                long free = info.maxStorage - info.storageSize;
                CommonDialogBuilder builder = new CommonDialogBuilder(context);
                builder.setTitle("存储空间");
                builder.setMessage("已使用：" + FileUtils.formatSize(info.storageSize)
                        + "\n总容量：" + FileUtils.formatSize(info.maxStorage)
                        + "\n剩余：" + FileUtils.formatSize(free > 0 ? free : 0));
                builder.setShowCancel(false);
                builder.setConfirmText("确定");
                builder.create();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                ToastUtils.showToast(context, errorMsg);
            }

            @Override
            public void onException(Throwable e, String errorMsg) {
                // Falls back to a fixed message when the exception comes without text.
                ToastUtils.showToast(context, errorMsg == null ? "获取群组信息失败" : errorMsg);
            }
        });
    }
}
