/*
 * Network-side operations matching the presenter: paged loading, one-group refresh, apply
 * handling.
 */
package com.alranix.quqioffice.pages.messages.teamMessage;

public interface TeamMessageRequester {
    void loadData(long teamId, int chatGroupType);
    void onMessageRefresh(String groupId);
    void operateApply(int position, boolean reject);
}
