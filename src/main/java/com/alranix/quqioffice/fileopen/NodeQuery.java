/*
 * Resolves a node into the values a file-open listener needs. queryNode checks that the team is in
 * the session, fetches init data and reports folders directly. It hands other nodes to queryDoc,
 * which supplies their parent, type and title. Every failure path reaches listener.onError, and a
 * null listener is allowed throughout.
 */
package com.alranix.quqioffice.fileopen;

import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.listeners.OnFileTaskListener;
import com.alranix.quqioffice.model.ApiInitDataRes;
import com.alranix.quqioffice.model.DocDetail;
import com.alranix.quqioffice.session.SessionManager;

public class NodeQuery {

    public static void queryNode(long teamId, long nodeId, OnFileTaskListener listener) {
        // An unknown team fails at once with an empty message, and no request is made.
        if (SessionManager.getInstance().getTeamById(teamId) == null) {
            if (listener != null) {
                listener.onError("");
            }
            return;
        }
        RequestController.INSTANCE.apiInitData(teamId, nodeId, true, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse res, boolean cache) {
                // Null data, or a node without nodeInfo, counts as a failure with an empty
                // message.
                ApiInitDataRes data = (ApiInitDataRes) res.data;
                if (data == null || data.nodeInfo == null) {
                    if (listener != null) {
                        listener.onError("");
                    }
                    return;
                }
                // Folders report parentId -1 and type "dir" with the node name; any other type
                // costs a second request.
                if ("dir".equals(data.nodeInfo.type)) {
                    if (listener != null) {
                        listener.onFileTask(teamId, nodeId, -1, "dir", data.nodeInfo.name);
                    }
                } else {
                    queryDoc(teamId, nodeId, listener);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (listener != null) {
                    // msg is passed on as received, whereas onException turns a null msg into an
                    // empty string.
                    listener.onError(msg);
                }
            }

            @Override
            public void onException(Throwable t, String msg) {
                if (listener != null) {
                    listener.onError(msg == null ? "" : msg);
                }
            }
        });
    }

    /**
     * Can be called on its own; unlike queryNode, it does not check the team against the session
     * first.
     */
    public static void queryDoc(final long teamId, final long nodeId, final OnFileTaskListener listener) {
        RequestController.INSTANCE.getDoc(teamId, nodeId, null, true, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse res, boolean cache) {
                DocDetail doc = (DocDetail) res.data;
                if (doc == null) {
                    if (listener != null) {
                        listener.onError("");
                    }
                    return;
                }
                if (listener != null) {
                    listener.onFileTask(teamId, nodeId, doc.parentId, doc.fileType, doc.title);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (listener != null) {
                    listener.onError(msg);
                }
            }

            @Override
            public void onException(Throwable t, String msg) {
                if (listener != null) {
                    listener.onError(msg == null ? "" : msg);
                }
            }
        });
    }
}
