/*
 * Settings screen for one team, found by quqiId. It takes the cached Team from SessionManager,
 * fills in the name, type, capacity and switch rows, and asks TeamSettingPresenter for team info
 * and members, which return through showTeamInfo and showMembers. A switch change goes to
 * SwitchService with index 0 (stick), 1 (app push) or 2 (unread tag), and the same index comes
 * back in onSwitchSet or showSwitchError. Setup depends on call order: initView injects quqiId and
 * binds views, setupListeners finds the team and sets isAdmin, and initData uses all of these.
 * EventBus code 600 triggers a reload, and the page posts code 104 after changes.
 */
package com.alranix.quqioffice.pages.teamSettings.superteam;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.kyleduo.switchbutton.SwitchButton;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.listeners.OnCompleteListener;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.TeamBaseInfo;
import com.alranix.quqioffice.model.TeamInfo;
import com.alranix.quqioffice.model.TeamMember;
import com.alranix.quqioffice.model.TeamSwitch;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.pages.teamSettings.TeamMemberAdapter;
import com.alranix.quqioffice.pages.teamSettings.TeamSettingPresenter;
import com.alranix.quqioffice.pages.teamSettings.TeamSettingPresenterImpl;
import com.alranix.quqioffice.pages.teamSettings.TeamSettingView;
import com.alranix.quqioffice.pages.teamSettings.teamSwitch.SwitchPresenter;
import com.alranix.quqioffice.pages.teamSettings.teamSwitch.SwitchService;
import com.alranix.quqioffice.pages.teamSettings.teamSwitch.TeamSwitchView;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.util.SwitchButtonHelper;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.utils.channelSDK.ChannelTracker;
import com.alranix.quqioffice.widget.dissolve.DissolveListener;
import com.alranix.quqioffice.widget.dissolve.dialog.DissolveDialog;
import com.alranix.quqioffice.widget.inputdialog.InputCallback;
import com.alranix.quqioffice.widget.inputdialog.InputDialog;
import com.alranix.quqioffice.widget.invite.dialog.InviteDialog;
import com.alranix.quqioffice.widget.share.ShareInfo;
import com.alranix.quqioffice.widget.share2.ShareWindow.ShareWindowBuilder;
import com.alranix.quqioffice.widget.dialog.OnUpgradeListener;
import com.alranix.quqioffice.widget.dialog.TeamUpgradeDialog;
import app.callback.IndexCallback;
import app.callback.DialogCallback;
import app.dialog.CommonDialog.CommonDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 超级群组 群组设置页面
 */
@Route(path = "/app/superTeamSettings")
public class TeamSettingsPage extends BaseActivity implements TeamSettingView, TeamSwitchView,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    // 成员列表
    private TextView memberCountView;
    private View membersMoreIcon;
    private TextView membersHideTip;
    private RecyclerView membersView;
    private View membersItem;
    /**
     * Created in initData with an empty list; showMembers fills it later, and showSwitch can turn
     * its add entry on or off.
     */
    private TeamMemberAdapter memberAdapter;

    // 群组名称
    private TextView teamNameView;
    private ImageView teamNameEditIcon;

    // 群组类型
    private ViewGroup managementLayout;
    private ImageView typeEditIcon;
    private TextView typeView;


    // 容量
    private TextView memberSizeView;
    private TextView storageSizeView;

    // 回收站功能
    private ViewGroup recycleBeanLayout;

    // 群组开关
    private SwitchButton stickSwitch;
    private SwitchButton unreadTagSwitch;
    private SwitchButton appPushSwitch;

    // 操作
    private TextView exitView;
    private TextView dissolveView;


    // 重命名提示框
    private InputDialog dialog;

    /**
     * Both presenters are created in setupListeners, so any callback or click before that point
     * would find them null.
     */
    private TeamSettingPresenter teamPresenter;
    private SwitchService switchPresenter;

    // 群组
    private List<TeamMember.Member> members;
    /**
     * Set from SessionManager in setupListeners and null when the session holds no team for
     * quqiId; most handlers then skip the work that needs the team.
     */
    private Team team;
    /**
     * Filled by the generated injector from the QUQI_ID extra; initData closes the page when the
     * value is zero or negative.
     */
    @Autowired(name = "QUQI_ID")
    public long quqiId;

    /**
     * True only when the cached team has isAdmin equal to 1. It stays false when no team is found,
     * which hides the rename, dissolve and management actions.
     */
    boolean isAdmin = false;
    /**
     * Zero until showTeamInfo supplies maxUserCount. Until then, the full-team check in
     * showInvitePopup never matches.
     */
    int maxMemberCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.st_settings_layout;
    }

    @Override
    protected void setupListeners() {
        teamPresenter = new TeamSettingPresenterImpl(this);
        // 获取成员开关
        switchPresenter = new SwitchPresenter(this);
        // The assignment inside the condition stores the team. isAdmin and the type row are only
        // set up when the team exists.
        if ((team = SessionManager.getInstance().getTeamById(quqiId)) != null) {
            if (team.type == 21) {
                AnalyticsUtil.logEvent(context, "superGroup_setupBtn_click");
            }
            isAdmin = team.isAdmin == 1;
            refreshTypeView();
        }
        // Uses the switch views bound in initView, so initView must run first. initData later sets
        // the starting states through SwitchButtonHelper and passes this listener along.
        stickSwitch.setOnCheckedChangeListener(this);
        appPushSwitch.setOnCheckedChangeListener(this);
        unreadTagSwitch.setOnCheckedChangeListener(this);

        membersItem.setOnClickListener(this);
        findViewById(R.id.ll_team_name).setOnClickListener(this);
        findViewById(R.id.ll_team_rights).setOnClickListener(this);
        exitView.setOnClickListener(this);
        dissolveView.setOnClickListener(this);
        managementLayout.setOnClickListener(this);

        recycleBeanLayout.setOnClickListener(this);

        findViewById(R.id.ll_item_1).setOnClickListener(this);
        findViewById(R.id.ll_item_6).setOnClickListener(this);
        findViewById(R.id.ll_item_7).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Without a positive quqiId nothing can be loaded, so the page closes before touching the
        // session or the presenters.
        if (quqiId <= 0) {
            finish();
            return;
        }
        SessionManager.getInstance().setCurrentTeamId(quqiId);

        // Management stays hidden when the team lookup failed, even if isAdmin were true.
        if (!isAdmin || team == null) {
            managementLayout.setVisibility(View.GONE);
        }
        // 操作
        teamNameEditIcon.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        dissolveView.setVisibility(isAdmin ? View.VISIBLE : View.GONE);

        if (team != null) {
            // 群组名称
            teamNameView.setText(team.name);
            // 标题栏
            toolbar.setTitle(team.name);
            // 开关情况
            SwitchButtonHelper.setSwitchCheckedByIndexSilently(stickSwitch, team.isStick, this);
            SwitchButtonHelper.setSwitchCheckedSilently(unreadTagSwitch, team.isNodeNotifyOpen, this);
            SwitchButtonHelper.setSwitchCheckedSilently(appPushSwitch, team.isAppPushOpen, this);
        }
        // Team info is requested even when the cached team is missing, so showTeamInfo can still
        // fill in the name, member count and capacity.
        teamPresenter.loadTeamInfo(quqiId);

        // The add entry starts visible for admins and for an unknown team. For non-admins it
        // starts hidden and is decided later by the member switch in showSwitch.
        boolean showAddEntry = team == null || team.isAdmin == 1;
        memberAdapter = new TeamMemberAdapter(context, new ArrayList<TeamMember.Member>(), showAddEntry);
        membersView.setAdapter(memberAdapter);

        // 非管理员根据成员开关决定是否显示添加入口
        if (!showAddEntry) {
            switchPresenter.loadMemberSwitch(quqiId);
        }

        // 列表事件
        memberAdapter.setOnItemClickListener(new IndexCallback() {
            @Override
            public void onIndex(int position) {
                // A null item means the position has no member, and the click is ignored.
                TeamMember.Member member = memberAdapter.getItem(position);
                if (member == null) {
                    return;
                }
                // 添加按钮
                if (member.itemType == 10003) {
                    showInvitePopup();
                } else {
                    // Any non-add item opens the same member list page as the members row, not a
                    // page for the tapped member.
                    ARouter.getInstance().build("/app/teamMembers")
                            .withInt("PAGE_TYPE", 2)
                            .withLong("QUQI_ID", quqiId)
                            .navigation();
                }
            }
        });

        // 获取成员列表
        teamPresenter.loadMembers(quqiId);
    }

    @Override
    protected void initView() {
        // Injection must come first so quqiId is set before setupListeners and initData read it.
        ARouter.getInstance().inject(this);
        // Paired with the unregister in onDestroy. While registered, the page receives CodedResult
        // events in onMessageEvent.
        EventBus.getDefault().register(this);

        toolbar.setTitle("群组设置");

        teamNameView = findViewById(R.id.tv_team_name);
        memberCountView = findViewById(R.id.tv_member_count);
        teamNameEditIcon = findViewById(R.id.iv_team_name_set);

        typeView = findViewById(R.id.tv_team_type);
        typeEditIcon = findViewById(R.id.iv_team_type_set);
        membersView = findViewById(R.id.rv_members);
        membersItem = findViewById(R.id.rl_item_0);
        membersMoreIcon = findViewById(R.id.iv_more);
        membersHideTip = findViewById(R.id.tv_members_hide_tip);

        managementLayout = findViewById(R.id.ll_team_management);

        recycleBeanLayout = findViewById(R.id.ll_recycle_bean);

        appPushSwitch = findViewById(R.id.sb_app_push_on_off);
        unreadTagSwitch = findViewById(R.id.sb_unread_tag_on_off);
        stickSwitch = findViewById(R.id.sb_team_stick_on_off);

        memberSizeView = findViewById(R.id.tv_member_size);
        storageSizeView = findViewById(R.id.tv_storage_size);

        exitView = findViewById(R.id.tv_exit);
        dissolveView = findViewById(R.id.tv_dissolve);

        // Five avatars per row. Nested scrolling is off so the grid moves with the outer page
        // instead of scrolling by itself.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 5);
        membersView.setLayoutManager(gridLayoutManager);
        membersView.setNestedScrollingEnabled(false);
    }

    /**
     * 显示邀请弹窗
     */
    public void showInvitePopup() {
        ChannelTracker.trackEvent(context, "teamInvitePopup");
        if (team != null && team.type == 21) {
            AnalyticsUtil.logEvent(context, "superGroup_setup_invite_click");
        } else {
            AnalyticsUtil.logEventWithLabel(context, "otherGroup_setup_invite", team != null ? team.type + "" : "");
        }

        // A full team gets the link invite dialog instead of the share window. For example, with
        // maxMemberCount 500 and 500 loaded members, the dialog opens and team info reloads when
        // it completes. With maxMemberCount still 0, this branch is skipped.
        if (members != null && maxMemberCount > 0 && members.size() >= maxMemberCount) {
            InviteDialog inviteDialog = new InviteDialog(context);
            inviteDialog.setTeamId(quqiId);
            inviteDialog.setInviteByLink(true);
            inviteDialog.setOnCompleteListener(new OnCompleteListener() {
                @Override
                public void onComplete() {
                    teamPresenter.loadTeamInfo(quqiId);
                }
            });
            inviteDialog.show();
            return;
        }
        // The share window needs the team's quqiId, so without a cached team nothing more happens.
        if (team == null) {
            return;
        }
        // Writes the loaded member count and capacity onto the cached Team before the share window
        // opens.
        if (members != null) {
            team.memberCount = members.size();
        }
        team.maxMemberCount = maxMemberCount;
        ShareInfo shareInfo = new ShareInfo(team.quqiId);
        // 获取窗口
        ShareWindowBuilder builder = new ShareWindowBuilder(this);
        builder.setData(shareInfo);
        builder.showAtView(getWindow().getDecorView());
    }

    public void refreshTypeView() {
        if (team != null) {
            // Type 21 shows the super-group label and never offers a type change. Other types show
            // the ordinary label.
            if (team.type == 21) {
                typeView.setText("超级群组");
                typeEditIcon.setVisibility(View.GONE);
            } else {
                typeView.setText("普通群组");
                // The edit icon needs both an admin and isDisabledFeatureOn returning false. The
                // same checks guard the upgrade click on ll_item_1.
                typeEditIcon.setVisibility(AppPreferences.getInstance().isDisabledFeatureOn() || !isAdmin ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * 开关更新结果
     */
    @Override
    public void onSwitchSet(int what) {
        // Called with the index given to setTeamSwitch in onCheckedChanged. Each case re-enables
        // the switch that was disabled while the request was pending.
        switch (what) {
            case 0:
                stickSwitch.setEnabled(true);
                EventBus.getDefault().post(new CodedResult<>(104));
                break;
            case 1:
                if (team != null) {
                    // The switch already shows the new state, so the cached team's flag is flipped
                    // to match it.
                    team.isAppPushOpen = !team.isAppPushOpen;
                }
                appPushSwitch.setEnabled(true);
                break;
            case 2:
                if (team != null) {
                    team.isNodeNotifyOpen = !team.isNodeNotifyOpen;
                }
                unreadTagSwitch.setEnabled(true);
                break;
        }
    }

    /**
     * 群组重命名成功
     */
    @Override
    public void onTeamNameChanged(String name) {
        // Closes and forgets the rename dialog so that a later onError no longer writes into it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        if (!TextUtils.isEmpty(name)) {
            teamNameView.setText(name);
            toolbar.setTitle(name);
        }
        // Code 104 is posted here, after a stick change and in onQuit, so other EventBus
        // subscribers can react.
        EventBus.getDefault().post(new CodedResult<>(104));
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch stays disabled until onSwitchSet or showSwitchError reports the same index,
        // which blocks further toggles while a request is open.
        switch (buttonView.getId()) {
            case R.id.sb_team_stick_on_off:
                stickSwitch.setEnabled(false);
                switchPresenter.setTeamSwitch(0, quqiId, isChecked);
                break;
            case R.id.sb_app_push_on_off:
                appPushSwitch.setEnabled(false);
                switchPresenter.setTeamSwitch(1, quqiId, isChecked);
                break;
            case R.id.sb_unread_tag_on_off:
                unreadTagSwitch.setEnabled(false);
                switchPresenter.setTeamSwitch(2, quqiId, isChecked);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.rl_item_0:
                ARouter.getInstance().build("/app/teamMembers")
                        .withInt("PAGE_TYPE", 2)
                        .withLong("QUQI_ID", quqiId)
                        .navigation();
                break;
            case R.id.tv_exit:
                // An admin with one or no loaded members gets no action. showTeamInfo also hides
                // this button when userCount is 1.
                if (isAdmin && (members == null || members.size() <= 1)) {
                    break;
                }

                // 管理员：转移群组
                if (isAdmin) {
                    ARouter.getInstance().build("/app/teamMembers")
                            .withInt("PAGE_TYPE", 4)
                            .withLong("QUQI_ID", quqiId)
                            .navigation();
                } else {
                    // 普通用户：退出群组
                    CommonDialogBuilder builder = new CommonDialogBuilder(context);
                    builder.setMessage("确定要退出群组吗?");
                    builder.setListener(new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            // The team is checked again when the user confirms, because the dialog
                            // can stay open after the page's state has changed.
                            if (team == null) {
                                return;
                            }
                            teamPresenter.quitTeam(quqiId);
                        }
                        @Override
                        public void onCancel(boolean isChecked) {
                        }
                    });
                    builder.create().show();
                }
                break;
            case R.id.tv_dissolve:
                // Only admins can dissolve. When dissolving succeeds, the page runs onQuit, the
                // same path as quitting.
                if (!isAdmin) {
                    break;
                }
                DissolveDialog dissolveDialog = new DissolveDialog(this);
                dissolveDialog.setTeamId(quqiId);
                dissolveDialog.setDissolveListener(new DissolveListener() {
                    @Override
                    public void onDissolve() {
                        onQuit();
                    }
                });
                dissolveDialog.show();
                break;
            case R.id.ll_team_name:
                // Renaming starts from the text currently on screen, which may already hold a name
                // from showTeamInfo or an earlier rename.
                if (team != null && isAdmin) {
                    showRenameDialog(teamNameView.getText().toString());
                }
                break;
            case R.id.ll_team_rights:
                ARouter.getInstance().build("/app/teamRightsPage")
                        .withLong("QUQI_ID", quqiId)
                        .withInt("PAGE_TYPE", 3)
                        .navigation();
                break;
            case R.id.ll_team_management:
                if (isAdmin) {
                    ARouter.getInstance().build("/app/superTeamManagement")
                            .withLong("QUQI_ID", quqiId)
                            .navigation();
                }
                break;
            case R.id.ll_recycle_bean:
                ARouter.getInstance().build("/app/recyclerPage").withLong("QUQI_ID", quqiId).navigation();
                break;
            case R.id.ll_item_1:
                // The upgrade requires an admin, isDisabledFeatureOn returning false, and a team
                // whose type is not already 21.
                if (AppPreferences.getInstance().isDisabledFeatureOn() || !isAdmin) {
                    break;
                }
                if (team != null && team.type != 21) {
                    AnalyticsUtil.logEvent(context, "groupPg_setToUpGrade_click");
                    TeamUpgradeDialog.Builder upgradeDialog = new TeamUpgradeDialog.Builder(context);
                    upgradeDialog.setTeamId(quqiId);
                    upgradeDialog.setUpgradeListener(new OnUpgradeListener() {
                        @Override
                        public void onUpgradeSuccess() {
                            if (team != null) {
                                // Sets the cached type to 21 locally so that refreshTypeView shows
                                // the super-group label and hides the edit icon without reloading.
                                team.type = 21;
                            }
                            refreshTypeView();
                        }
                    });
                    upgradeDialog.show();
                }
                break;
            case R.id.ll_item_6: {
                InviteDialog inviteDialog = new InviteDialog(context);
                inviteDialog.setTeamId(quqiId);
                // This item and ll_item_7 differ only in the setInviteByLink value. Both reload
                // team info when the dialog completes, so the counts stay current.
                inviteDialog.setInviteByLink(true);
                inviteDialog.setCopyLinkEnabled(true);
                inviteDialog.setOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        teamPresenter.loadTeamInfo(quqiId);
                    }
                });
                inviteDialog.show();

            }
                break;
            case R.id.ll_item_7: {
                InviteDialog inviteDialog = new InviteDialog(context);
                inviteDialog.setTeamId(quqiId);
                inviteDialog.setInviteByLink(false);
                inviteDialog.setCopyLinkEnabled(true);
                inviteDialog.setOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        teamPresenter.loadTeamInfo(quqiId);
                    }
                });
                inviteDialog.show();
            }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in initView, so the finished page stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onQuit() {
        // Posts code 104 and opens the main page before finishing, so the user does not return to
        // a team they left or dissolved.
        EventBus.getDefault().post(new CodedResult<>(104));
        ARouter.getInstance().build("/app/main").navigation();
        this.finish();
    }

    @Subscribe
    public void onMessageEvent(CodedResult event) {
        if (event == null) {
            return;
        }
        // Code 600 reloads both members and team info. Any other code is ignored.
        if (event.code == 600) {
            teamPresenter.loadMembers(quqiId);
            teamPresenter.loadTeamInfo(quqiId);
        }
    }

    @Override
    public void showMembers(List<TeamMember.Member> members) {
        // The list is stored even when null, so showInvitePopup and the exit check always see the
        // latest result.
        this.members = members;
        if (members == null) {
            return;
        }
        memberAdapter.setMembers(members);
    }

    @Override
    public void showTeamInfo(TeamInfo teamInfo) {
        if (teamInfo == null) {
            return;
        }
        // 群组名称
        teamNameView.setText(teamInfo.name);
        // 标题栏
        toolbar.setTitle(teamInfo.name);
        // 群组成员
        memberCountView.setText("共" + teamInfo.userCount + "人");

        // 群主在只剩自己的时候不可以退出
        exitView.setVisibility(isAdmin && teamInfo.userCount == 1 ? View.GONE : View.VISIBLE);
        // 群组容量
        maxMemberCount = teamInfo.maxUserCount;
        // Shows loaded members against capacity. For example, userCount 3 and maxUserCount 500
        // give "3人/500人".
        memberSizeView.setText(teamInfo.userCount + "人/" + maxMemberCount + "人");
        // Used storage and maximum storage are each formatted by FileUtils.formatSize and joined
        // with a slash.
        storageSizeView.setText(FileUtils.formatSize(teamInfo.storageSize) + "/" + FileUtils.formatSize(teamInfo.maxStorage));
    }

    /**
     * 显示群组重命名的窗口
     */
    public void showRenameDialog(String currentName) {
        InputDialog.Builder builder = new InputDialog.Builder(context);
        builder.setTitle("修改群名称");
        builder.setText(currentName);
        builder.setHint(R.string.team_nam_hint);
        builder.setSelectAllOnFocus(true);
        // The name is limited to 10 characters by the input dialog itself.
        builder.setMaxLength(10);
        builder.setCallback(new InputCallback() {
            @Override
            public void onConfirm(InputDialog dialog, String content) {
                // An empty name shows an error and leaves the dialog open. Otherwise the presenter
                // renames the team, which leads to onTeamNameChanged or onError.
                if (TextUtils.isEmpty(content)) {
                    dialog.showError("群组名不能为空!");
                } else {
                    teamPresenter.modifyTeamName(quqiId, content);
                }
            }

            @Override
            public void onCancel() {
            }
        });
        InputDialog teamDialog = builder.show();
        // The dialog is kept so that onTeamNameChanged can close it and onError can show server
        // messages inside it.
        dialog = teamDialog;
    }

    @Override
    public void showTeamBaseInfo(TeamBaseInfo teamBaseInfo) {
        // Only a non-empty avatar URL replaces the cached team's avatar, so an empty response
        // keeps the old one.
        if (teamBaseInfo != null && team != null && !TextUtils.isEmpty(teamBaseInfo.avatarUrl)) {
            team.avatarUrl = teamBaseInfo.avatarUrl;
        }
    }

    @Override
    public void showSwitch(TeamSwitch teamSwitch) {
        if (teamSwitch == null) {
            return;
        }
        // 展示成员列表开关
        if (teamSwitch.showMemberOnOff == 0) {
            // With the member-list switch at 0, the tip replaces the list entry. The row stops
            // being clickable, the arrow is hidden and no add entry is offered.
            membersHideTip.setVisibility(View.VISIBLE);
            membersItem.setClickable(false);
            membersMoreIcon.setVisibility(View.GONE);
            memberAdapter.setShowAddEntry(false);
        } else {
            membersHideTip.setVisibility(View.GONE);
            membersItem.setClickable(true);
            membersMoreIcon.setVisibility(View.VISIBLE);

            // With the list visible, the add entry appears only when addMemberOnOff is 1.
            memberAdapter.setShowAddEntry(teamSwitch.addMemberOnOff == 1);
        }
    }

    /**
     * 开关设置错误
     *
     */
    @Override
    public void showSwitchError(int what, String message) {
        // On failure, each case re-enables its switch and flips it back, undoing the change the
        // user made.
        switch (what) {
            case 0:
                stickSwitch.setEnabled(true);
                SwitchButtonHelper.toggleSwitchSilently(stickSwitch, this);
                break;
            case 1:
                appPushSwitch.setEnabled(true);
                SwitchButtonHelper.toggleSwitchSilently(appPushSwitch, this);
                break;
            case 2:
                unreadTagSwitch.setEnabled(true);
                SwitchButtonHelper.toggleSwitchSilently(unreadTagSwitch, this);
                break;
            default:
                break;
        }
        // The server message is shown for every index, including unknown ones.
        this.showToast(message);
    }

    @Override
    public void onError(int code, String message) {
        // Errors appear in the rename dialog only while it is showing. Other errors show nothing
        // on screen here.
        if (dialog != null && dialog.isShowing()) {
            dialog.showError(message);
        }
        // Error code 700003 additionally logs an analytics event.
        if (code == 700003) {
            AnalyticsUtil.logEvent(context, "groupName_change_illegal");
        }
    }

    @Override
    public void onTeamTypesLoaded() {
        // Replaces the type label with team.typeName, overriding the fixed text that
        // refreshTypeView set.
        if (team != null) {
            typeView.setText(team.typeName);
        }
    }
}
