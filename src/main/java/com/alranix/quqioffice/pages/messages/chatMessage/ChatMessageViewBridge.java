/*
 * Connects a UI callback to a ChatMessagePresenter it creates for itself. Presenter output arrives
 * through the ChatDetailView methods and is forwarded to the callback, while actions arriving
 * through the FileActionCallback methods go straight to the presenter. The callback is held
 * weakly, so the bridge does not keep it alive; once it is collected, every view update is dropped
 * with no error.
 */
package com.alranix.quqioffice.pages.messages.chatMessage;

import com.alranix.quqioffice.model.ChatDetailData;

import java.lang.ref.WeakReference;
import java.util.List;

public class ChatMessageViewBridge implements ChatDetailView, FileActionCallback {
    private WeakReference<ChatDetailCallback> viewRef;
    /**
     * The constructor fills it with a ChatMessagePresenter bound to this bridge, so the two live
     * and die together.
     */
    private FileActionListener presenter;

    public ChatMessageViewBridge(ChatDetailCallback callback) {
        viewRef = new WeakReference<>(callback);
        presenter = new ChatMessagePresenter(this);
    }

    /**
     * Presenter messages, including request failures, reach the callback as errors.
     */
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

    /**
     * Loading is shown as a toast carrying the message, while hideLoading still goes to the
     * callback's own hideLoading.
     */
    @Override
    public void showLoading(String msg) {
        ChatDetailCallback view = viewRef.get();
        if (view != null) {
            view.showToast(msg);
        }
    }

    @Override
    public void appendMessages(List<ChatDetailData.ChatDetail> chatDetails, boolean sentBySelf) {
        ChatDetailCallback view = viewRef.get();
        if (view != null) {
            view.appendItems(chatDetails, sentBySelf);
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

    /**
     * Lets the UI keep the group id and token the presenter has just stored.
     */
    @Override
    public void onChatGroupCreated(String groupId, String accessToken) {
        ChatDetailCallback view = viewRef.get();
        if (view != null) {
            view.onChatGroupCreated(groupId, accessToken);
        }
    }

    @Override
    public void loadChat(long quqiId, long nodeId, String groupId, String accessToken, int listType) {
        // listType becomes the page key that decides whether the loaded list is reset.
        presenter.loadChat(quqiId, nodeId, groupId, accessToken, listType);
    }

    @Override
    public void sendMessage(String content, long quqiId, long nodeId, String messageLevel) {
        presenter.sendMessage(content, quqiId, nodeId, messageLevel);
    }

    @Override
    public void onNewMessage(String groupId) {
        presenter.onNewMessage(groupId);
    }

    @Override
    public void updateMessageLevel(String groupId, long messageId, int messageLevel) {
        presenter.updateMessageLevel(groupId, messageId, messageLevel);
    }

    @Override
    public void markMessagesRead(String groupId, long lastReadId, long nowReadId, long readerId) {
        presenter.markMessagesRead(groupId, lastReadId, nowReadId, readerId);
    }
}
