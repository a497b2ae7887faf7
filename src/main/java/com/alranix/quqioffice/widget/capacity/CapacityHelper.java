/*
 * Fetches the team's info and, when it arrives, shows a dialog with the used and total storage;
 * confirming opens the market page. A failure shows a toast instead of the dialog.
 */
package com.alranix.quqioffice.widget.capacity;

import android.content.Context;

import com.prirevio.library.widget.ToastUtils;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.TeamInfo;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.util.WebPageNavigator;

import app.callback.DialogCallback;
import app.dialog.CommonDialog.CommonDialogBuilder;

/**
 * 群空间不足时给群主的扩容提示：显示已用和总容量，确认后打开扩容购买页
 */
public class CapacityHelper {
    /**
     * The helper holds no per-call state, so one lazily created instance serves every call.
     */
    private static CapacityHelper instance;

    private CapacityHelper() {
    }

    public static CapacityHelper getInstance() {
        if (instance == null) {
            instance = new CapacityHelper();
        }
        return instance;
    }

    public void show(final Context context, long quqiId) {
        RequestController.INSTANCE.getTeamInfo(quqiId, true, new HttpCallback<TeamInfo>() {
            @Override
            public void onSuccess(ESResponse<TeamInfo> res, boolean isCache) {
                TeamInfo info = res.data;
                // With no data in the response, nothing is shown at all, not even a toast.
                if (info == null) {
                    return;
                }
                CommonDialogBuilder builder = new CommonDialogBuilder(context);
                builder.setTitle("群空间不足");
                // Both sizes come from the fetched TeamInfo and are formatted by
                // FileUtils.formatSize.
                builder.setMessage("已使用：" + FileUtils.formatSize(info.storageSize)
                        + "\n总容量：" + FileUtils.formatSize(info.maxStorage));
                builder.setCancelText("取消");
                builder.setConfirmText("去扩容");
                builder.setListener(new DialogCallback() {
                    @Override
                    public void onCancel(boolean isCancel) {
                    }

                    @Override
                    public void onConfirm() {
                        // Only confirm has an action; the cancel handler is empty.
                        WebPageNavigator.openMarketPage(context);
                    }
                });
                builder.create();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                ToastUtils.showToast(context, errorMsg);
            }

            @Override
            public void onException(Throwable e, String errorMsg) {
                // A fixed text replaces a null message, while onFailed passes its message to the
                // toast unchanged.
                ToastUtils.showToast(context, errorMsg == null ? "获取群组信息失败" : errorMsg);
            }
        });
    }
}
