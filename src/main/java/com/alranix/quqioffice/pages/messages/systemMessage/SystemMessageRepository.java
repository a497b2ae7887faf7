/*
 * Operations the page triggers: loading messages and reacting to group notices.
 */
package com.alranix.quqioffice.pages.messages.systemMessage;

public interface SystemMessageRepository {
    void loadMessages(long teamId, int chatGroupType);

    void onGroupMessage(String groupId);
}
