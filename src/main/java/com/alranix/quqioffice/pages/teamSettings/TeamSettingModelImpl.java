/*
 * Runs the team-settings network requests through RequestController and turns each outcome into
 * one call on the TeamSettingCallback given to the constructor. Every request is asynchronous: the
 * public methods return at once, and results arrive later through HttpCallback's onException,
 * onFailed or onSuccess. Exceptions show a toast, with a fixed fallback text when no message is
 * given. Failures mostly toast the server message. Successes cast response.data to the type that
 * request returns before passing it on.
 */
package com.alranix.quqioffice.pages.teamSettings;

import android.text.TextUtils;

import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.TeamBaseInfo;
import com.alranix.quqioffice.model.TeamInfo;
import com.alranix.quqioffice.model.TeamMember;
import com.alranix.quqioffice.model.teamType.TeamTypeRes;
import com.alranix.quqioffice.session.SessionManager;

import java.io.File;

public class TeamSettingModelImpl implements TeamSettingModel {
    /**
     * Receives every result; in this package it is the presenter, which forwards to the screen.
     */
    private TeamSettingCallback view;

    TeamSettingModelImpl(TeamSettingCallback callback) {
        this.view = callback;
    }

    @Override
    public void loadTeamInfo(long teamId) {
        RequestController.INSTANCE.getTeamInfo(teamId, new HttpCallback() {
            @Override
            public void onException(Throwable e, String message) {
                view.showToast(message == null ? "获取群组信息失败" : message);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                view.showToast(errorMsg);
            }

            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                TeamInfo data = (TeamInfo) response.data;
                view.showTeamInfo(data);
            }
        });
    }

    @Override
    public void loadTeamBaseInfo(long teamId) {
        RequestController.INSTANCE.getTeamBaseInfo(teamId, new HttpCallback() {
            @Override
            public void onException(Throwable e, String message) {
                view.showToast(message == null ? "获取群组信息失败" : message);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                view.showToast(errorMsg);
            }

            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                TeamBaseInfo data = (TeamBaseInfo) response.data;
                view.showTeamBaseInfo(data);
            }
        });
    }

    @Override
    public void updateBanner(long teamId, String path) {
        // A null or empty path is rejected before any File is built, so no upload is attempted and
        // only a toast is shown.
        if (TextUtils.isEmpty(path)) {
            view.showToast("文件不存在");
            return;
        }
        RequestController.INSTANCE.updateBanner(teamId, new File(path), new HttpCallback() {
            @Override
            public void onException(Throwable e, String message) {
                view.showToast(message == null ? "更换头图失败" : message);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                view.showToast(errorMsg);
            }

            // The upload replies with TeamBaseInfo. A successful banner change therefore refreshes
            // the view through the same showTeamBaseInfo path as loadTeamBaseInfo.
            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                TeamBaseInfo data = (TeamBaseInfo) response.data;
                view.showTeamBaseInfo(data);
            }
        });
    }

    @Override
    public void modifyTeamName(long teamId, String teamName) {
        if (TextUtils.isEmpty(teamName)) {
            view.showToast("群组名不能为空!");
            return;
        }
        RequestController.INSTANCE.modifyTeamName(teamId, teamName, new HttpCallback() {
            @Override
            public void onException(Throwable e, String message) {
                view.showToast(message == null ? "操作失败" : message);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // Unlike the other requests, a failure here goes to onError with its code, so the
                // view decides how to react instead of only toasting.
                view.onError(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                // Reports the name that was sent, not a value read from the response.
                view.onTeamNameChanged(teamName);
            }
        });
    }

    @Override
    public void loadTeamTypes(long teamId) {
        // Without a cached Team for this id there is nothing to update, so no request is made and
        // the view hears nothing.
        Team team = SessionManager.getInstance().getTeamById(teamId);
        if (null == team) {
            return;
        }
        // Both error callbacks are empty, so a failed type lookup gives the user no feedback.
        RequestController.INSTANCE.getAllTeamTypeList(new HttpCallback() {
            @Override
            public void onException(Throwable e, String message) {

            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {

            }

            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                TeamTypeRes res = (TeamTypeRes) response.data;
                if (null != res && res.teamTypes != null && res.teamTypes.size() > 0) {
                    // Writes the matching type's name and parent into the session's Team object,
                    // so readers of SessionManager see them. If no id matches, the team is left as
                    // it was.
                    for (TeamTypeRes.TeamType type : res.teamTypes) {
                        if (type.id == team.type) {
                            team.typeName = type.name;
                            team.parentType = type.parentType;
                            break;
                        }
                    }
                    // Called whenever the list is non-empty, even when no type matched.
                    view.onTeamTypesLoaded();
                }
            }
        });

    }

    @Override
    public void loadMembers(long teamId) {
        RequestController.INSTANCE.getTeamMember(teamId, new HttpCallback() {
            @Override
            public void onException(Throwable e, String message) {
                view.showToast(message == null ? "获取成员失败" : message);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                view.showToast(errorMsg);
            }

            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                TeamMember res = (TeamMember) response.data;
                // A null body or null member list is dropped without telling the view.
                if (null != res && res.members != null) {
                    view.showMembers(res.members);
                }
            }
        });
    }

    @Override
    public void quitTeam(long teamId) {
        // The indicator is hidden on exception or failure before the toast; on success the view is
        // told through onQuit.
        view.showLoading("退出中...");
        RequestController.INSTANCE.quiteTeam(teamId, 0L, new HttpCallback() {
            @Override
            public void onException(Throwable e, String message) {
                view.hideLoading();
                view.showToast(message == null ? "退出失败" : message);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                view.hideLoading();
                view.showToast(errorMsg);
            }

            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                view.onQuit();
            }
        });
    }

    @Override
    public void addFootprint(long teamId) {
        // No callback is given, so the outcome is never reported back to the view.
        RequestController.INSTANCE.addTeamFootprint(teamId, 20001);
    }


}
