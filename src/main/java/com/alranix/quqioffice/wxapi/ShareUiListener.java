/*
 * Turns QQ share results into toasts: cancel, success and error each show their own string
 * resource, while warnings are ignored.
 */
package com.alranix.quqioffice.wxapi;

import android.content.Context;

import com.prirevio.library.widget.ToastUtils;
import com.alranix.quqioffice.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ分享接口返回处理
 */
public class ShareUiListener implements IUiListener {
    Context context;
    public ShareUiListener(Context mContext) {
        context = mContext;
    }
    @Override
    public void onCancel() {
        ToastUtils.showToastRes(context, R.string.share_errcode_cancel);
    }

    @Override
    public void onComplete(Object response) {
        ToastUtils.showToastRes(context, R.string.share_errcode_success);
    }

    @Override
    public void onError(UiError e) {
        ToastUtils.showToastRes(context, R.string.share_errcode_failed);
    }

    @Override
    public void onWarning(int i) {

    }
}
