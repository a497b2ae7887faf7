/*
 * Base for the app's activities: onCreate restores saved session values, inflates getLayoutId()
 * and wires an optional EToolbar, then calls the subclass hooks in a fixed order (onPreCreate,
 * onPreInit, initView with bundle, initView, setupListeners, initData). Toolbar item clicks are
 * routed by position to close() and four action hooks. It also owns a lazily built page loading
 * view and loading dialog, and pins the font scale. It tracks foreground state and counts resumes
 * so onResumeAgain runs only on returns, and turns a non-success payment result into a CodedResult
 * event.
 */
package com.alranix.quqioffice.pages.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.prirevio.library.widget.EToolbar;
import com.prirevio.library.widget.ToastUtils;
import com.pingplusplus.android.Pingpp;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.model.LogPostData;
import com.alranix.quqioffice.session.LaunchState;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.widget.PageLoadingView;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import app.base.ui.dialog.LoadingAlertDialog;

public abstract class BaseActivity extends AppCompatActivity implements EToolbar.ToolbarClickListener{
    /**
     * Bundle key for the SessionManager's current team id; written in onSaveInstanceState and read
     * back in onCreate.
     */
    private static final String SAVED_QUQI_ID = "SAVED_QUQI_ID";
    /**
     * Built on the first showPageLoading and reused; hidePageLoading does nothing until then.
     */
    private PageLoadingView loadingView;
    /**
     * Null when getLayoutId() is not positive or the layout has no ct_default_toolbar view.
     */
    protected EToolbar toolbar;
    protected Context context;

    protected LoadingAlertDialog loadingDialog;
    /**
     * Lets onResume skip onResumeAgain on the first resume after creation.
     */
    private boolean firstResume = true;
    /**
     * True between onResume and onPause.
     */
    private boolean foreground;

    protected abstract int getLayoutId();

    protected void onPreInit(){}

    protected void onPreCreate(){}

    private static final String IS_LOGAN_INIT = "IS_LOGAN_INIT";
    protected void initView(@Nullable Bundle savedInstanceState){}
    protected abstract void initView();
    protected abstract void setupListeners();
    protected abstract void initData();

    protected void onResumeAgain(){}
    /**
     * Starts at 1; saved under "FileMode" and restored in onCreate.
     */
    public int fileMode = 1;
    protected void close(){
        finish();
    }

    @Override
    public void onItemClick(int position) {
        // Position 0 closes the page and 1 to 4 go to the matching action hook; any other position
        // is ignored.
        if(position == 0){
            close();
        }else if(1 == position){
            onActionOne();
        }else if(2 == position){
            onActionTwo();
        }else if(3 == position){
            onActionThree();
        }else if(4 == position){
            onActionFour();
        }
    }

    protected void onActionOne(){}
    protected void onActionTwo(){}
    protected void onActionThree(){}
    protected void onActionFour(){}

    public void setFileMode(int fileMode) {
        this.fileMode = fileMode;
    }

    public void showToastRes(@StringRes int msgIdRes) {
        ToastUtils.showToastRes(context, msgIdRes);
    }
    public void hidePageLoading() {
        if (loadingView == null) {
            return;
        }
        loadingView.hide();
    }

    public void showPageLoading() {
        if (loadingView == null) {
            loadingView = new PageLoadingView(this);
        }
        loadingView.show();
    }

    /**
     * 将文字大小设置为正常状态，不随系统设置改变
     */
    @Override
    public Resources getResources() {
        // Whenever the font scale differs from 1 it is set to 1 and applied with
        // updateConfiguration, e.g. a scale of 1.3 becomes 1.
        Resources res = super.getResources();
        Configuration mConfiguration = res.getConfiguration();
        if (mConfiguration.fontScale != 1) {
            //非默认值
            mConfiguration.fontScale = 1;
            res.updateConfiguration(mConfiguration, res.getDisplayMetrics());
        }
        return res;
    }

    public void hideLoading(){
        if(loadingDialog!=null)loadingDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without result data there is nothing to inspect, so no event is posted.
        if(data == null) return;
        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {

            Bundle bundle = data.getExtras();
            if(bundle == null) return;
            String result = bundle.getString("pay_result");
            // Any pay_result other than "success", including a missing one, posts a CodedResult
            // with code 2002 on the default EventBus; success posts nothing.
            if(!"success".equals(result)){
                EventBus.getDefault().post(new CodedResult<>(2002));
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so it sees no restored state or content view yet.
        onPreCreate();
        super.onCreate(savedInstanceState);

        // Saved values are restored before onPreInit and the init hooks, so they see the team id,
        // fileMode and loganInitialized flag from before recreation.
        if(null != savedInstanceState){
            fileMode = savedInstanceState.getInt("FileMode");
            SessionManager.getInstance().setCurrentTeamId(savedInstanceState.getLong(SAVED_QUQI_ID));
            LaunchState.getInstance().loganInitialized = savedInstanceState.getBoolean(IS_LOGAN_INIT);
        }

        // Set before onPreInit so every hook and helper (toasts, dialog builder) can use it.
        context = this;
        onPreInit();

        // A layout id of 0 or less skips setContentView and the toolbar; the subclass then sets
        // its own content.
        if (getLayoutId() > 0) {
            setContentView(this.getLayoutId());
            toolbar = findViewById(R.id.ct_default_toolbar);
            if (null != toolbar) {
                setSupportActionBar(toolbar);
                // The page's title is EToolbar's own tv_title; the action bar would add the app label.
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                // Routes toolbar item clicks to onItemClick.
                toolbar.setToolbarClickListener(this);
            }
        }

        // Both initView overloads run, the bundle one first; then listeners, then data, so
        // initData can use what setupListeners built.
        initView(savedInstanceState);
        initView();
        setupListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the window goes away.
        hideLoading();
        super.onDestroy();
    }

    public boolean isForeground() {
        return foreground;
    }

    @Override
    protected void onPause() {
        super.onPause();
        foreground = false;
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        foreground = true;
        if(firstResume){
            firstResume = false;
        }else {
            onResumeAgain();
        }
        MobclickAgent.onResume(this);
        // Each resume installs a fresh LogPostData on the shared RequestController.
        RequestController.INSTANCE.setLogPostData(new LogPostData());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match the reads in onCreate.
        outState.putInt("FileMode", fileMode);
        outState.putLong(SAVED_QUQI_ID, SessionManager.getInstance().getCurrentTeamId());
        outState.putBoolean(IS_LOGAN_INIT, LaunchState.getInstance().loganInitialized);
    }

    public boolean isLoadingShowing(){
        // False until showLoadingDialog has created the dialog.
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public void showLoading(String msg) {
        showLoadingDialog(msg, null);
    }

    /*
     * 显示 Toast
     * 如果 text 不为空，则显示 text
     * */
    public void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            ToastUtils.showToast(context, text);
        }
    }

    public void showToastWithFallback(String text, String fallback) {
        // Empty or null text falls back to the second argument.
        ToastUtils.showToast(context,
                TextUtils.isEmpty(text) ? fallback : text);
    }

    public int getFileMode() {
        return fileMode;
    }

    public void showLoadingDialog(String msg, DialogInterface.OnCancelListener onCancelListener) {
        // No dialog is built or shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // The message is applied only when the dialog is first built; later calls with another msg
        // keep the first text.
        if (null == loadingDialog) {
            LoadingAlertDialog.LoadingDialogBuilder builder = new LoadingAlertDialog.LoadingDialogBuilder(context);
            builder.setMessage(msg);
            loadingDialog = builder.create();
        }
        // Replaced on each call; passing null, as showLoading does, clears any earlier listener.
        loadingDialog.setOnCancelListener(onCancelListener);
        if(!loadingDialog.isShowing()){
            loadingDialog.show();
        }

    }
}
