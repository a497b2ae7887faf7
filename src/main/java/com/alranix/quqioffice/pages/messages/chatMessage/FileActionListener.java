package com.alranix.quqioffice.pages.messages.chatMessage;

/**
 * onFolderSelected takes workspaceId as an int, while the other methods take a long.
 */
public interface FileActionListener {
    void onFileSelected(long teamId, long workspaceId, String nodeId, String type, int version);
    void onFolderSelected(String nodeId, long teamId, int workspaceId);
    void onShareSelected(String nodeId, long teamId, long workspaceId, long detailId);
    void onMoreSelected(String filterType, long teamId, long workspaceId, String nodeId);
    void onLinkClicked(String url);
}
