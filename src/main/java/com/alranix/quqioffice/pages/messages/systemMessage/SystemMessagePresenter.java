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
        viewRef.get().hideLoading();
    }

    @Override
    public void showMessages(List<ChatDetailData.ChatDetail> details) {
        viewRef.get().showMessages(details);
    }

    @Override
    public void showError(String errorMessage) {
        viewRef.get().showError(errorMessage);
    }

    @Override
    public void showLoading(String msg) {
        viewRef.get().showToast(msg);
    }

    @Override
    public void showToast(String toast) {
        viewRef.get().showToast(toast);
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
