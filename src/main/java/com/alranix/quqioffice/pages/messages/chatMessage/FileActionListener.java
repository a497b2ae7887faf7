/*
 * Declares the same five operations as FileActionCallback with the same signatures, so one class
 * can implement both interfaces with a single set of methods.
 */
package com.alranix.quqioffice.pages.messages.chatMessage;

public interface FileActionListener {
    void loadChat(long quqiId, long nodeId, String groupId, String accessToken, int listType);
    void updateMessageLevel(String groupId, long messageId, int messageLevel);
    void markMessagesRead(String groupId, long lastReadId, long nowReadId, long readerId);
    void sendMessage(String content, long quqiId, long nodeId, String messageLevel);
    void onNewMessage(String groupId);
}
