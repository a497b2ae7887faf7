/*
 * Shows a team's management switches, loads their current values from the server and sends each
 * change the user makes. At setup every switch is disabled, presenter.loadTeamSwitch asks for the
 * values, and showSwitch enables the switches and fills them in. Toggling a switch disables it and
 * calls setTeamSwitch with a numeric type. On success onSwitchSet re-enables it; on error
 * showSwitchError re-enables it, flips it back and shows the message. The same type numbers are
 * used in all three switch statements, and a separate row opens a dialog to change the team's
 * encrypted-space password.
 */
package com.alranix.quqioffice.pages.teamSettings.superteam.management;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prirevio.library.widget.ToastUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.model.PrivateSpaceToken;
import com.alranix.quqioffice.model.TeamSwitch;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.pages.teamSettings.teamSwitch.SwitchPresenter;
import com.alranix.quqioffice.pages.teamSettings.teamSwitch.SwitchService;
import com.alranix.quqioffice.pages.teamSettings.teamSwitch.TeamSwitchView;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.SwitchButtonHelper;
import com.alranix.quqioffice.widget.encryptedspace.EncryptedSpaceListener;
import com.alranix.quqioffice.widget.encryptedspace.dialog.PasswordDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 超级群组-群组管理
 */
@Route(path = "/app/superTeamManagement")
public class TeamManagementPage extends BaseActivity implements TeamManagementView, TeamSwitchView, CompoundButton.OnCheckedChangeListener {
    /**
     * Filled from the QUQI_ID intent extra by the ARouter injection in initView; it keeps its
     * default 0 if the extra is absent.
     */
    @Autowired(name = "QUQI_ID")
    public long teamId;

    //是否允许被搜索
    private SwitchButton allowSearchSwitch;
    //是否允许外发
    private SwitchButton shareSwitch;
    //是否允许申请加入
    private SwitchButton applicationSwitch;
    //是否允许邀请加入
    private SwitchButton inviteSwitch;
    //是否允许添加新成员
    private SwitchButton addMemberSwitch;
    //是否允许连信
    private SwitchButton chatSwitch;
    //是否允许显示成员
    private SwitchButton memberListSwitch;
    /**
     * Row that opens the password-change dialog; setEncryptedState shows or hides it.
     */
    private ViewGroup modifyCodeLayout;

    /**
     * Created in setupListeners, so initData, which calls loadTeamSwitch on it, needs
     * setupListeners to have run first.
     */
    private SwitchService presenter;
    /**
     * Mirrors the encrypted-space state onto addMemberSwitch and the modify-code row. State 2
     * checks the switch and shows the row; any other value unchecks it and makes the row
     * INVISIBLE, which still keeps its space in the layout. The switch is enabled first in both
     * cases.
     */
    public void setEncryptedState(int state) {
        addMemberSwitch.setEnabled(true);
        if (state == 2) {
            //已开启
            SwitchButtonHelper.setSwitchCheckedSilently(addMemberSwitch, true, this);
            modifyCodeLayout.setVisibility(View.VISIBLE);
        } else {
            SwitchButtonHelper.setSwitchCheckedSilently(addMemberSwitch, false, this);
            modifyCodeLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.team_management_layout;
    }

    @Override
    protected void setupListeners() {
        // Every switch starts disabled so none can be toggled before showSwitch delivers the
        // server values; these fields are assigned in initView, which must run before this method.
        allowSearchSwitch.setEnabled(false);
        shareSwitch.setEnabled(false);
        applicationSwitch.setEnabled(false);
        inviteSwitch.setEnabled(false);
        addMemberSwitch.setEnabled(false);
        chatSwitch.setEnabled(false);
        memberListSwitch.setEnabled(false);

        new TeamManagementPresenterImpl(this);
        presenter = new SwitchPresenter(this);

        // Every switch shares this page as its listener, and onCheckedChanged tells them apart by
        // view id.
        allowSearchSwitch.setOnCheckedChangeListener(this);
        shareSwitch.setOnCheckedChangeListener(this);
        applicationSwitch.setOnCheckedChangeListener(this);
        inviteSwitch.setOnCheckedChangeListener(this);
        addMemberSwitch.setOnCheckedChangeListener(this);
        chatSwitch.setOnCheckedChangeListener(this);
        memberListSwitch.setOnCheckedChangeListener(this);
        modifyCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "encrytedSpace_resetPassword_click");
                // false selects a password change rather than first setup, so success only shows a
                // toast.
                showPasswordDialog(false);
            }
        });
    }

    @Override
    protected void initData() {
        // Records the team as the session's current team before loading its switches; teamId must
        // already have been injected by initView.
        SessionManager.getInstance().setCurrentTeamId(teamId);
        //刷新开关
        presenter.loadTeamSwitch(teamId);
    }

    @Override
    protected void initView() {
        MobclickAgent.onEvent(context, "superGroup_setup_management_click");
        // Injection runs here so teamId is set before initData uses it.
        ARouter.getInstance().inject(this);
        toolbar.setTitle("群组管理");

        allowSearchSwitch = findViewById(R.id.sb_allow_searched_on_off);
        shareSwitch = findViewById(R.id.sb_share_on_off);
        applicationSwitch = findViewById(R.id.sb_application_on_off);
        inviteSwitch = findViewById(R.id.sb_invite_on_off);
        addMemberSwitch = findViewById(R.id.sb_add_member_on_off);
        chatSwitch = findViewById(R.id.sb_chat_on_off);
        memberListSwitch = findViewById(R.id.sb_member_list_on_off);
        modifyCodeLayout = findViewById(R.id.rl_modify_code);
    }

    /**
     * Opens a password dialog for this team, passing the inverse of isSetup as the second option.
     * When a token arrives, setup mode shows a success toast and calls setEncryptedState(2), which
     * checks addMemberSwitch and shows the modify row; change mode only shows a toast. Cancel does
     * nothing.
     */
    public void showPasswordDialog(final boolean isSetup) {
        PasswordDialog dialog = new PasswordDialog(context);
        dialog.setQuqiId(teamId);
        dialog.setOptions(true, !isSetup);
        dialog.setListener(new EncryptedSpaceListener() {
            @Override
            public void onTokenReceived(PrivateSpaceToken token) {
                if (isSetup) {
                    ToastUtils.showToast(context, "已成功开启保密空间口令");
                    MobclickAgent.onEvent(context, "encrytedSpace_setup_password");

                    setEncryptedState(2);
                } else {
                    ToastUtils.showToast(context, "修改成功");
                    MobclickAgent.onEvent(context, "encrytedSpace_resetPassword_success");
                }
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case disables the touched switch until the server answers, then sends its type:
        // search 6, add member 9, share 3, chat 7, application 4, invite 5, member list 8. The
        // same numbers come back through onSwitchSet and showSwitchError, so a change here must be
        // matched there. Example: turning chat on calls setTeamSwitch(7, teamId, true).
        switch (buttonView.getId()) {
            case R.id.sb_allow_searched_on_off:     //允许被搜索
                allowSearchSwitch.setEnabled(false);
                presenter.setTeamSwitch(6, this.teamId, isChecked);
                break;
            case R.id.sb_add_member_on_off:         //允许添加新成员
                addMemberSwitch.setEnabled(false);
                presenter.setTeamSwitch(9, this.teamId, isChecked);
                break;
            case R.id.sb_share_on_off:              //外发分享
                shareSwitch.setEnabled(false);
                presenter.setTeamSwitch(3, this.teamId, isChecked);
                break;
            case R.id.sb_chat_on_off:               //连信
                chatSwitch.setEnabled(false);
                presenter.setTeamSwitch(7, this.teamId, isChecked);
                break;
            case R.id.sb_application_on_off:        //申请加入
                applicationSwitch.setEnabled(false);
                presenter.setTeamSwitch(4, this.teamId, isChecked);
                break;
            case R.id.sb_invite_on_off:             //邀请加入
                inviteSwitch.setEnabled(false);
                presenter.setTeamSwitch(5, this.teamId, isChecked);
                break;
            case R.id.sb_member_list_on_off:        //显示成员
                memberListSwitch.setEnabled(false);
                presenter.setTeamSwitch(8, this.teamId, isChecked);
                break;
            default:
                break;
        }
    }

    @Override
    public void showSwitch(TeamSwitch switchBean) {
        // A null result leaves every switch disabled, as setupListeners left them.
        if (switchBean == null) {
            return;
        }

        allowSearchSwitch.setEnabled(true);
        shareSwitch.setEnabled(true);
        applicationSwitch.setEnabled(true);
        inviteSwitch.setEnabled(true);
        chatSwitch.setEnabled(true);
        memberListSwitch.setEnabled(true);
        addMemberSwitch.setEnabled(true);

        // Each switch gets the matching TeamSwitch field as a raw value for the helper to convert;
        // all switches are enabled before any value is written.
        SwitchButtonHelper.setSwitchCheckedByIndexSilently(allowSearchSwitch, switchBean.allSearchedOnOff, this);
        SwitchButtonHelper.setSwitchCheckedByIndexSilently(shareSwitch, switchBean.shareOnOff, this);
        SwitchButtonHelper.setSwitchCheckedByIndexSilently(applicationSwitch, switchBean.applicationOnOff, this);
        SwitchButtonHelper.setSwitchCheckedByIndexSilently(inviteSwitch, switchBean.inviteOnOff, this);
        SwitchButtonHelper.setSwitchCheckedByIndexSilently(chatSwitch, switchBean.chatOnOff, this);
        SwitchButtonHelper.setSwitchCheckedByIndexSilently(memberListSwitch, switchBean.showMemberOnOff, this);
        SwitchButtonHelper.setSwitchCheckedByIndexSilently(addMemberSwitch, switchBean.addMemberOnOff, this);
    }

    @Override
    public void showSwitchError(int switchType, String message) {
        // Undoes a failed change by re-enabling the switch and flipping it back to where it was
        // before the tap. Example: if turning share on fails with type 3, shareSwitch goes back to
        // off. An unknown type changes no switch, but the message is still shown.
        switch (switchType) {
            case 3:
                shareSwitch.setEnabled(true);
                SwitchButtonHelper.toggleSwitchSilently(shareSwitch, this);
                break;
            case 4:
                applicationSwitch.setEnabled(true);
                SwitchButtonHelper.toggleSwitchSilently(applicationSwitch, this);
                break;
            case 5:
                inviteSwitch.setEnabled(true);
                SwitchButtonHelper.toggleSwitchSilently(inviteSwitch, this);
                break;
            case 6:
                allowSearchSwitch.setEnabled(true);
                SwitchButtonHelper.toggleSwitchSilently(allowSearchSwitch, this);
                break;
            case 7:
                chatSwitch.setEnabled(true);
                SwitchButtonHelper.toggleSwitchSilently(chatSwitch, this);
                break;
            case 8:
                memberListSwitch.setEnabled(true);
                SwitchButtonHelper.toggleSwitchSilently(memberListSwitch, this);
                break;
            case 9:
                addMemberSwitch.setEnabled(true);
                SwitchButtonHelper.toggleSwitchSilently(addMemberSwitch, this);
                break;
            default:
                break;
        }
        showToast(message);
    }

    @Override
    public void onSwitchSet(int switchType) {
        // Success only re-enables the switch, because its checked state already matches what was
        // sent.
        switch (switchType) {
            case 3:
                shareSwitch.setEnabled(true);
                break;
            case 4:
                applicationSwitch.setEnabled(true);
                break;
            case 5:
                inviteSwitch.setEnabled(true);
                break;
            case 6:
                allowSearchSwitch.setEnabled(true);
                break;
            case 7:
                chatSwitch.setEnabled(true);
                break;
            case 8:
                memberListSwitch.setEnabled(true);
                break;
            case 9:
                addMemberSwitch.setEnabled(true);
                break;
            default:
                break;
        }
    }
}
