/*
 * Receives WeChat SDK callbacks: on create and on each new intent it passes the intent to the
 * shared IWXAPI with itself as the handler. A successful login response posts the auth code on
 * EventBus, and the activity finishes after any response.
 */
package com.alranix.quqioffice.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.util2.LogUtils;

import com.alranix.quqioffice.event.CodedResult;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

public class BaseWXEnterActivity extends AppCompatActivity implements IWXAPIEventHandler {
    private IWXAPI api;
    /**
     * Always equals this; onNewIntent uses it to fetch the shared API.
     */
    private BaseWXEnterActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        api = WXApiHolder.getApi(this);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one and not the one that
        // first launched the activity.
        setIntent(intent);
        api = WXApiHolder.getApi(activity);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // A login response, which the cast to SendAuth.Resp depends on.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            LogUtils.logError("quqi", "onResp: code: " + resp.errCode);
            // Only ERR_OK posts the auth code, under result code 112. Failures are just logged.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                String code = ((SendAuth.Resp) resp).code;
                CodedResult<String> result = new CodedResult<>(112, code);
                EventBus.getDefault().post(result);
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            switch (resp.errCode) {
            }
        }
        // Runs for every response type and error code, so the activity closes once the SDK has
        // answered.
        finish();
    }
}
