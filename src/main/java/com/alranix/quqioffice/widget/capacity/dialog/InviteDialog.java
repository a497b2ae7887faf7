/*
 * Looks up the team for quqiId through SessionManager and shows a one-button notice that the
 * team's storage is full.
 */
package com.alranix.quqioffice.widget.capacity.dialog;

import android.content.Context;

import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.session.SessionManager;

import app.dialog.CommonDialog.CommonDialogBuilder;

/**
 * 群空间不足时给普通成员的提示：请群主扩容
 */
public class InviteDialog {
    private Context context;
    private long quqiId;
    private boolean cancelable = true;

    public InviteDialog(Context context) {
        this.context = context;
    }

    public void setQuqiId(long quqiId) {
        this.quqiId = quqiId;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void show() {
        Team team = SessionManager.getInstance().getTeamById(quqiId);
        // Falls back to a generic team wording when the team is unknown or has no name.
        String teamName = team == null || team.name == null ? "当前群组" : "群组“" + team.name + "”";
        CommonDialogBuilder builder = new CommonDialogBuilder(context);
        builder.setTitle("群空间不足");
        builder.setMessage(teamName + "的存储空间已用完，请联系群主扩容后再上传");
        builder.setShowCancel(false);
        builder.setConfirmText("我知道了");
        builder.setCancelable(cancelable);
        // Touching outside never closes it; only setCancelable, true by default, is left to the
        // caller.
        builder.setCanceledOnTouchOutside(false);
        builder.create();
    }
}
