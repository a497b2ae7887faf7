package com.alranix.quqioffice.pages.messages.chatMessage;

/**
 * The parameter lists match FileActionListener, including the int workspaceId in onFolderAction.
 */
public interface FileActionCallback {
    void onFileAction(long teamId, long workspaceId, String nodeId, String type, int version);
    void onFolderAction(String nodeId, long teamId, int workspaceId);
    void onShareAction(String nodeId, long teamId, long workspaceId, long detailId);
    void onMoreAction(String filterType, long teamId, long workspaceId, String nodeId);
    void onLinkAction(String url);
}
