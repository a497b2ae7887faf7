/*
 * Performs the two network calls behind the friend-request page and reports the results to a
 * FriendApplyListView. Listing shows the list loader, then passes the response's list, or an empty
 * list when the body is null, to showFriendList. Handling a request shows a message loader and on
 * success chains straight into loadApplyList so the new status appears; failures go to
 * showApplyError only for agree, to a toast for refuse, and exceptions fall back to 请求失败 ("request
 * failed") when the message is empty.
 */
package com.alranix.quqioffice.pages.friendApplyList;

import android.text.TextUtils;

import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.MyFriendRes;

import java.util.ArrayList;

public class FriendApplyRepository implements FriendApplyDataSource {

    private FriendApplyListView view;

    public FriendApplyRepository(FriendApplyListView view) {
        this.view = view;
    }

    @Override
    public void handleApply(String friendId, final boolean agree) {
        view.showLoading("处理中...");
        RequestController.INSTANCE.processFriendApply(
                friendId, agree,
                new HttpCallback() {
                    @Override
                    public void onSuccess(ESResponse response, boolean fromCache) {
                        view.hideLoading();
                        // Reloads the whole list so every row shows the status the server now
                        // holds.
                        loadApplyList();
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        view.hideLoading();
                        // Agree failures go to showApplyError, where the page checks the
                        // friend-limit codes; refusals only toast.
                        if (!agree) {
                            view.showToast(message);
                        } else {
                            view.showApplyError(code, message);
                        }
                    }

                    @Override
                    public void onException(Throwable e, String message) {
                        view.hideLoading();
                        view.showToast(TextUtils.isEmpty(message) ? "请求失败" : message);
                    }
                });
    }

    @Override
    public void loadApplyList() {
        view.showListLoading();
        RequestController.INSTANCE.getFriendApplyList(new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                view.hideListLoading();
                MyFriendRes friendRes = (MyFriendRes) response.data;
                if (friendRes == null) {
                    view.showFriendList(new ArrayList<>());
                } else {
                    // getList may itself return null; the page treats that as an empty list.
                    view.showFriendList(friendRes.getList());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                view.hideListLoading();
                // The message is toasted as is here, unlike onException, which substitutes 请求失败
                // for an empty one.
                view.showToast(message);
            }

            @Override
            public void onException(Throwable e, String message) {
                view.hideListLoading();
                view.showToast(TextUtils.isEmpty(message) ? "请求失败" : message);
            }
        });
    }
}
