/*
 * Base for the app's fragments: onCreateView inflates getLayoutId() once into rootView and reuses
 * it on later view creations, then calls initView, onPreCreate and onPreInit in that order. It
 * saves and restores the session's current team id and reports returns to view through
 * onVisibleChanged. It also offers the same toast, page loading and loading dialog helpers as the
 * activity base.
 */
package com.alranix.quqioffice.pages.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.prirevio.library.widget.ToastUtils;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.widget.PageLoadingView;

import app.base.ui.dialog.LoadingAlertDialog;

public abstract class BaseFragment extends Fragment {
    /**
     * Created on the first showPageLoading with the host activity.
     */
    private PageLoadingView loadingView;
    public View rootView;
    /**
     * Host activity, set at each onCreateView; null before that, so the toast and dialog helpers
     * need a created view.
     */
    public Context context;
    protected LoadingAlertDialog loadingDialog;
    /**
     * Skips the first onResume so only later resumes reach onVisibleChanged.
     */
    private boolean firstResume = true;

    protected abstract void initView();

    protected void onVisibleChanged(boolean isVisibleToUser) {}

    protected abstract int getLayoutId();

    protected abstract void onPreInit();

    protected abstract void onPreCreate();

    /**
     * Back pressed while this fragment is the selected tab. Returns false when the fragment
     * handled it, true (the default) to let the activity go on.
     */
    public boolean handleBackPressed() {
        return true;
    }

    /**
     * 默认可用，子类可覆盖
     */
    public boolean isAvailable() {
        return true;
    }

    public void showToastRes(@StringRes int msgIdRes) {
        ToastUtils.showToastRes(context, msgIdRes);
    }

    public void showToastWithFallback(String text, String fallback) {
        ToastUtils.showToast(context,
                TextUtils.isEmpty(text) ? fallback : text);
    }

    public void hidePageLoading() {
        if (loadingView == null) {
            return;
        }
        loadingView.hide();
    }

    public void showPageLoading() {
        if (loadingView == null) {
            loadingView = new PageLoadingView(getActivity());
        }
        loadingView.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    private static final String SAVED_QUQI_ID_FRAGMENT = "SAVED_QUQI_ID_FRAGMENT";
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != savedInstanceState){
            // Restores the team id saved by onSaveInstanceState before any view is built.
            SessionManager.getInstance().setCurrentTeamId(savedInstanceState.getLong(SAVED_QUQI_ID_FRAGMENT));
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        // Kept in the field, so later onCreateView calls skip inflation and return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        // These hooks run on every onCreateView, even when rootView was reused, so they must
        // tolerate repeat calls.
        initView();
        onPreCreate();
        onPreInit();

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the hidden-to-shown change is reported, with true; hiding is not reported.
        if (!hidden) {
            onVisibleChanged(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows view creation and is not reported; later resumes report false
        // unless the fragment is hidden.
        if (firstResume) {
            firstResume = false;
            return;
        }
        if (isHidden()) {
            return;
        }
        onVisibleChanged(false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(SAVED_QUQI_ID_FRAGMENT,SessionManager.getInstance().getCurrentTeamId());
    }

    public void showLoading(String msg) {
        // As in the activity, the message is set only when the dialog is first built; later calls
        // show it with the first text.
        if (null == loadingDialog) {
            LoadingAlertDialog.LoadingDialogBuilder builder = new LoadingAlertDialog.LoadingDialogBuilder(context);
            builder.setMessage(msg);
            loadingDialog = builder.create();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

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
}
