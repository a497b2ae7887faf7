/*
 * Sits between SystemMessagePage and SystemMessageModel and implements both interfaces. It creates
 * the model with itself as the model's view. Load calls pass straight down to the model, and view
 * calls pass up to the page. The page is held through a WeakReference, so callbacks arriving after
 * the page is gone are dropped.
 */
package com.alranix.quqioffice.pages.messages.systemMessage;

import com.alranix.quqioffice.model.ChatDetailData;

import java.lang.ref.WeakReference;
import java.util.List;

public class SystemMessagePresenter implements SystemMessageView, SystemMessageRepository {

    private WeakReference<SystemMessageView> viewRef;
    private SystemMessageRepository model;

    public SystemMessagePresenter(SystemMessageView view) {
        this.viewRef = new WeakReference<>(view);
        this.model = new SystemMessageModel(this);
    }

    @Override
    public void hideLoading() {
        SystemMessageView view = viewRef.get();
        if (view != null) view.hideLoading();
    }

    @Override
    public void showMessages(List<ChatDetailData.ChatDetail> details) {
        SystemMessageView view = viewRef.get();
        if (view != null) view.showMessages(details);
    }

    @Override
    public void showError(String errorMessage) {
        SystemMessageView view = viewRef.get();
        if (view != null) view.showError(errorMessage);
    }

    /**
     * Passes the message on as a toast, not as a loading call.
     */
    @Override
    public void showLoading(String msg) {
        SystemMessageView view = viewRef.get();
        if (view != null) view.showToast(msg);
    }

    @Override
    public void showToast(String toast) {
        SystemMessageView view = viewRef.get();
        if (view != null) view.showToast(toast);
    }

    @Override
    public void loadMessages(long tenantId, int groupType) {
        model.loadMessages(tenantId, groupType);
    }

    @Override
    public void onGroupMessage(String groupId) {
        model.onGroupMessage(groupId);
    }
}
