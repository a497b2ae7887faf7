/*
 * Fetches the chain of folders for a node through RequestController and reports it to a
 * DirPathView. Every outcome hides loading. Failures, bad ids and empty results deliver null. A
 * non-empty result is reversed and is delivered only if its first node's team belongs to the
 * current session.
 */
package com.alranix.quqioffice.pages.cloudDirectoryPicker.teamPicker;

import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.PreviousNode;
import com.alranix.quqioffice.session.SessionManager;

import java.util.Collections;
import java.util.List;

public class RemoteDirPathSource implements DirPathSource {

    DirPathView view;

    public RemoteDirPathSource(DirPathView view) {
        this.view = view;
    }

    @Override
    public void loadDirPath(long quqiId, long folderId) {
        view.showLoading("加载中...");
        // The team id must be positive and the folder id non-negative; otherwise no request is
        // made and the view gets null at once.
        if (quqiId > 0 && folderId >= 0) {
            RequestController.INSTANCE.getDirPath(quqiId, folderId, new HttpCallback() {
                @Override
                public void onException(Throwable t, String msg) {
                    view.hideLoading();
                    view.showDirPaths(null);
                }

                @Override
                public void onFailed(int code, String msg) {
                    view.hideLoading();
                    view.showDirPaths(null);
                }

                @Override
                public void onSuccess(ESResponse res, boolean isCache) {
                    List<PreviousNode> nodes = (List<PreviousNode>) res.data;
                    if (nodes != null && nodes.size() > 0) {
                        // Reverses in place, so a server order of [C, B, A] becomes [A, B, C];
                        // index 0 then carries the team id checked next.
                        Collections.reverse(nodes);
                        // 校验路径中的第一个节点是否在当前账号团队的列表中
                        long quqiId = nodes.get(0).quqi_id;
                        // If that team is not in the session, loading is hidden and the view
                        // receives nothing, not even null.
                        if (!SessionManager.getInstance().hasTeam(quqiId)) {
                            view.hideLoading();
                            return;
                        }

                        view.hideLoading();
                        view.showDirPaths(nodes);
                    } else {
                        view.hideLoading();
                        view.showDirPaths(null);
                    }

                }
            });
        } else {
            view.hideLoading();
            view.showDirPaths(null);
        }
    }
}
