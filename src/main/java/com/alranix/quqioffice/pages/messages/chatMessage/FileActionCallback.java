/*
 * Declares the chat operations: loading a chat by quqiId, node and group, setting a message level,
 * marking a range read, sending, and reacting to new messages.
 */
package com.alranix.quqioffice.pages.messages.chatMessage;

/**
 * The parameter lists match FileActionListener.
 */
public interface FileActionCallback {
    void loadChat(long quqiId, long nodeId, String groupId, String accessToken, int listType);
    void updateMessageLevel(String groupId, long messageId, int messageLevel);
    void markMessagesRead(String groupId, long lastReadId, long nowReadId, long readerId);
    void sendMessage(String content, long quqiId, long nodeId, String messageLevel);
    void onNewMessage(String groupId);
}
