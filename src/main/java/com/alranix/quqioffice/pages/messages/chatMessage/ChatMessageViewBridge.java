package com.alranix.quqioffice.pages.messages.chatMessage;

import com.alranix.quqioffice.model.ChatDetailData;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Adapts presenter output to the screen callback and forwards screen actions to the presenter.
 */
public class ChatMessageViewBridge implements ChatDetailView, FileActionCallback {
    private WeakReference<ChatDetailCallback> viewRef;
    private FileActionListener presenter;

    public ChatMessageViewBridge(ChatDetailCallback callback) {
        // Held weakly, so this bridge and its presenter do not keep the callback alive.
        viewRef = new WeakReference<>(callback);
        // One presenter per bridge. Its group, token, list and loaded page last as long as this
        // bridge.
        presenter = new ChatMessagePresenter(this);
    }

    @Override
    public void showMessage(String msg) {
        ChatDetailCallback view = viewRef.get();
        if (view != null) {
            view.showError(msg);
        }
    }

    @Override
    public void showMessages(List<ChatDetailData.ChatDetail> chatDetails, boolean newSession) {
        ChatDetailCallback view = viewRef.get();
        if (view != null) {
            view.showItems(chatDetails, newSession);
        }
    }

    @Override
    public void showLoading(String msg) {
        ChatDetailCallback view = viewRef.get();
        if (view != null) {
            view.showToast(msg);
        }
    }

    @Override
    public void appendMessages(List<ChatDetailData.ChatDetail> chatDetails, boolean isFromElf) {
        ChatDetailCallback view = viewRef.get();
        if (view != null) {
            view.appendItems(chatDetails, isFromElf);
        }
    }

    @Override
    public void showRefreshedMessages(List<ChatDetailData.ChatDetail> chatDetails) {
        ChatDetailCallback view = viewRef.get();
        if (view != null) {
            view.refreshItems(chatDetails);
        }
    }

    @Override
    public void hideLoading() {
        ChatDetailCallback view = viewRef.get();
        if (view != null) {
            view.hideLoading();
        }
    }

    @Override
    public void showToast(String msg) {
        ChatDetailCallback view = viewRef.get();
        if (view != null) {
            view.showToast(msg);
        }
    }

    @Override
    public void showNotice(String groupId, String accessToken) {
        ChatDetailCallback view = viewRef.get();
        if (view != null) {
            view.showDialog(groupId, accessToken);
        }
    }

    @Override
    public void onFileAction(long passportId, long fileId, String groupId, String accessToken, int replyCnt) {
        // replyCnt becomes the page key that decides whether the loaded list is reset.
        presenter.onFileSelected(passportId, fileId, groupId, accessToken, replyCnt);
    }

    @Override
    public void onMoreAction(String shareId, long passportId, long fileId, String brief) {
        presenter.onMoreSelected(shareId, passportId, fileId, brief);
    }

    @Override
    public void onLinkAction(String groupId) {
        presenter.onLinkClicked(groupId);
    }

    @Override
    public void onFolderAction(String groupId, long detailId, int messageLevel) {
        presenter.onFolderSelected(groupId, detailId, messageLevel);
    }

    @Override
    public void onShareAction(String groupId, long startId, long endId, long mineId) {
        presenter.onShareSelected(groupId, startId, endId, mineId);
    }
}
