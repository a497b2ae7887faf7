/*
 * Shows the settings screen for one team and lets the user change them, using the quqiId that
 * ARouter injects from the intent. The lifecycle hooks run in a fixed order: initView binds views
 * and registers for EventBus, setupListeners builds the two presenters and reads the cached Team
 * from SessionManager to set isAdmin, and initData starts the loads. initData reads isAdmin and
 * the presenters, so it depends on setupListeners having run first. Presenter results come back
 * through the view callbacks (showTeamInfo, showMembers, showSwitch, showTeamBaseInfo, onSwitchSet
 * and the others), which fill the views and update the shared team, members and maxMemberCount
 * fields. Bus events trigger reloads, and the last base info received is posted when the page
 * finishes.
 */
package com.alranix.quqioffice.pages.teamSettings.normal;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import app.callback.IndexCallback;
import app.util2.ClipboardHelper;
import app.util.DensityUtils;
import app.util2.StatusBarUtils;
import app.skin.SkinManager;
import app.dialog.CommonDialog;
import com.alranix.quqioffice.widget.inputdialog.InputCallback;
import com.alranix.quqioffice.widget.inputdialog.InputDialog;
import app.callback.TextCallback;
import app.callback.DialogCallback;
import com.prirevio.library.widget.actionSheet.ActionSheetPopup;
import com.prirevio.library.widget.bannerView.BannerBuilder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.kyleduo.switchbutton.SwitchButton;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.alranix.quqioffice.GlideHelper;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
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
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.util.SwitchButtonHelper;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.utils.channelSDK.ChannelTracker;
import com.alranix.quqioffice.widget.dissolve.DissolveListener;
import com.alranix.quqioffice.widget.dissolve.dialog.DissolveDialog;
import com.alranix.quqioffice.widget.share.ShareInfo;
import com.alranix.quqioffice.widget.share2.ShareWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Settings screen for one team, keyed by quqiId. Switch type codes are shared by onCheckedChanged,
 * onSwitchSet and showSwitchError: 0 stick, 1 app push, 2 unread tag, 3 share, 4 application, 5 invite, 6
 * allow searched.
 */
@Route(path = "/app/teamSettings")
public class TeamSettingsPage extends BaseActivity implements TeamSettingView, TeamSwitchView, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Set by ARouter.inject in initView. It stays 0 when the extra is absent, and initData then
     * finishes the page because the id is not positive.
     */
    @Autowired(name = "QUQI_ID")
    public long quqiId;
    /**
     * Read from SessionManager in setupListeners and may be null, so methods check it before
     * reading fields.
     */
    private Team team;

    private TeamMemberAdapter memberAdapter;
    private TextView teamNameView, quqiIdView, memberCountView, exitView, dissolveView;
    private ImageView editNameIcon, bannerView, teamTypeSetIcon, categoryTagIcon;
    private RecyclerView membersRecycler;
    private RelativeLayout allowSearchedLayout, shareLayout, applicationLayout, inviteLayout;
    private SwitchButton allowSearchedSwitch, teamStickSwitch, appPushSwitch,
            unreadTagSwitch, shareSwitch, applicationSwitch, inviteSwitch;
    /**
     * Holds the last list passed to showMembers and is null until then. The invite limit check and
     * the exit flow read it.
     */
    private List<TeamMember.Member> members;
    /**
     * Set in setupListeners from team.isAdmin == 1 and stays false when team is null. It gates
     * name editing, dissolving, the four switch rows, changing the type and the exit path.
     */
    boolean isAdmin = false;
    /**
     * Set from showTeamInfo. While it is 0, showInviteDialog skips its full-group check.
     */
    int maxMemberCount = 0;
    private TextView memberSizeView, memberProgressView, storageSizeView, storageProgressView, teamTypeView;
    private ProgressBar memberProgressBar, storageProgressBar;
    private AppBarLayout appBarLayout;
    private ConstraintLayout typeItemLayout;
    private TeamSettingPresenter teamPresenter;
    private SwitchService switchPresenter;
    /**
     * Holds the latest base info that carried a banner URL. finish posts it once with code 118 and
     * then clears it.
     */
    private TeamBaseInfo pendingBaseInfo;

    /**
     * Logs the invite events and then refuses when the group is full. For example, with
     * maxMemberCount 50 and 50 loaded members it shows a toast and returns. Otherwise it copies
     * the current counts into team and opens the share window on the decor view.
     */
    public void showInviteDialog() {
        ChannelTracker.onEvent(context, "teamInvitePopup");
        AnalyticsUtil.logEventWithLabel(context, "otherGroup_setup_invite", team != null ? "" + team.type : "");
        // This check runs before the team null check, so a full group is reported even when team
        // is missing. Until showTeamInfo has set the limit, the check is skipped.
        if (members != null && maxMemberCount > 0 && members.size() >= maxMemberCount) {
            showToast("群组成员已满");
            return;
        }
        if (team == null) {
            return;
        }
        if (members != null) {
            // The member count comes from the loaded list rather than from the userCount that
            // showTeamInfo displayed.
            team.memberCount = members.size();
        }
        team.maxMemberCount = maxMemberCount;
        ShareInfo shareInfo = new ShareInfo(team.quqiId);
        ShareWindow.ShareWindowBuilder builder = new ShareWindow.ShareWindowBuilder(TeamSettingsPage.this);
        builder.setData(shareInfo);
        builder.showAtView(getWindow().getDecorView());
    }

    @Override
    public void finish() {
        // Posts the stashed base info once. Clearing the field stops a second call to finish from
        // posting the same info again.
        if (pendingBaseInfo != null) {
            EventBus.getDefault().post(new CodedResult<>(118, pendingBaseInfo));
            pendingBaseInfo = null;
        }
        super.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.team_settings_layout;
    }

    /**
     * Handles a failed switch request for the given type code. It re-enables the switch that
     * onCheckedChanged disabled and toggles it back through SwitchButtonHelper, so the switch
     * again shows the value it had before the user's tap.
     */
    @Override
    public void showSwitchError(int type, String msg) {
        switch (type) {
            case 0:
                teamStickSwitch.setEnabled(true);
                SwitchButtonHelper.toggleSwitchSilently(teamStickSwitch, this);
                break;
            case 1:
                appPushSwitch.setEnabled(true);
                SwitchButtonHelper.toggleSwitchSilently(appPushSwitch, this);
                break;
            case 2:
                unreadTagSwitch.setEnabled(true);
                SwitchButtonHelper.toggleSwitchSilently(unreadTagSwitch, this);
                break;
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
                allowSearchedSwitch.setEnabled(true);
                SwitchButtonHelper.toggleSwitchSilently(allowSearchedSwitch, this);
                break;
            default:
                break;
        }
        // The message is shown for every type, including unknown codes that reset no switch.
        showToast(msg);
    }

    @Override
    public void showTeamBaseInfo(TeamBaseInfo baseInfo) {
        // Updates without a banner URL are dropped entirely, so an avatar URL that arrives with
        // them is ignored too.
        if (baseInfo == null || team == null || TextUtils.isEmpty(baseInfo.bannerUrl)) {
            return;
        }
        // 暂存，finish 时一并通知
        pendingBaseInfo = baseInfo;
        // bannerType 1 marks the default banner. loadBannerUrl reads this flag to choose a
        // transparent tint, so it has to be set before that call.
        team.isDefaultBanner = baseInfo.bannerType == 1;
        loadBannerUrl(baseInfo.bannerUrl);
        // An empty avatar URL leaves the cached one in place.
        if (!TextUtils.isEmpty(baseInfo.avatarUrl)) {
            team.avatarUrl = baseInfo.avatarUrl;
        }
    }

    @Override
    public void showSwitch(TeamSwitch ts) {
        if (ts == null) {
            return;
        }
        // Only the four admin-only switches are set here. The stick, push and unread switches get
        // their values from team in initData.
        SwitchButtonHelper.setSwitchCheckedByIndexSilently(allowSearchedSwitch, ts.allSearchedOnOff, this);
        SwitchButtonHelper.setSwitchCheckedByIndexSilently(shareSwitch, ts.shareOnOff, this);
        SwitchButtonHelper.setSwitchCheckedByIndexSilently(applicationSwitch, ts.applicationOnOff, this);
        SwitchButtonHelper.setSwitchCheckedByIndexSilently(inviteSwitch, ts.inviteOnOff, this);
    }

    @Override
    public void showMembers(List<TeamMember.Member> members) {
        // A null list is stored as well, so later checks see that no members are loaded.
        this.members = members;
        if (members == null) {
            return;
        }
        // Writes the same view as showTeamInfo, so whichever of the two replies arrives last sets
        // the count text.
        memberCountView.setText("共" + members.size() + "人");
        memberAdapter.setMembers(members);
    }

    @Override
    public void onTeamNameChanged(String teamName) {
        // An empty name leaves the views unchanged, but code 104 is still posted.
        if (!TextUtils.isEmpty(teamName)) {
            teamNameView.setText(teamName);
            toolbar.setTitle(teamName);
        }
        EventBus.getDefault().post(new CodedResult<>(104));
    }

    @Override
    public void onSwitchSet(int type) {
        switch (type) {
            case 0:
                teamStickSwitch.setEnabled(true);
                EventBus.getDefault().post(new CodedResult<>(104));
                break;
            case 1:
                if (team != null) {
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
                allowSearchedSwitch.setEnabled(true);
                break;
            default:
                break;
        }
    }

    /**
     * Tints the banner according to team.isDefaultBanner and loads the URL through Glide. The
     * current drawable is the placeholder, so the old image stays visible while the new one loads.
     * It then posts code 118 with no data, unlike finish, which posts it with data.
     */
    public void loadBannerUrl(String url) {
        if (team == null || bannerView == null || TextUtils.isEmpty(url)) {
            return;
        }
        bannerView.setColorFilter(ContextCompat.getColor(context, team.isDefaultBanner ? R.color.transparent : R.color.banner_tint));
        GlideHelper.getGlideRequests(context).load(url).placeholder(bannerView.getDrawable())
                .error(R.drawable.ic_banner_error).into(bannerView);
        EventBus.getDefault().post(new CodedResult<>(118));
    }

    @Override
    public void showTeamInfo(TeamInfo info) {
        if (info == null) {
            return;
        }
        teamNameView.setText(info.name);
        toolbar.setTitle(info.name);
        memberCountView.setText("共" + info.userCount + "人");

        // The exit entry is hidden only for an admin who is the sole member. For example, an admin
        // with userCount 1 sees no exit, while an admin with userCount 2 does.
        exitView.setVisibility(isAdmin && info.userCount == 1 ? View.GONE : View.VISIBLE);

        maxMemberCount = info.maxUserCount;

        memberSizeView.setText(info.userCount + "人/" + maxMemberCount + "人");
        // The percentage uses float division and truncates to an int. For example, 3 users of 8
        // gives 0.375 * 100 = 37.5, which becomes 37.
        int memberProgress = (int) ((float) info.userCount / info.maxUserCount * 100);
        memberProgressView.setText(memberProgress + "%");
        memberProgressBar.setProgress(memberProgress);
        // Storage works the same way. For example, storageSize 1 of maxStorage 4 gives 25%.
        int storageProgress = (int) ((float) info.storageSize / info.maxStorage * 100);
        storageProgressView.setText(storageProgress + "%");
        storageProgressBar.setProgress(storageProgress);
        storageSizeView.setText(FileUtils.formatSize(info.storageSize) + "/" + FileUtils.formatSize(info.maxStorage));
    }

    @Override
    public void onTeamTypesLoaded() {
        // 非管理员，或群组已有上级类型时，类型只展示不可修改
        if ((isAdmin && team != null && team.parentType != 0) || !isAdmin) {
            // When the admin check passes with team null, nothing here changes. For a non-admin
            // with team null, the existing text is kept.
            teamTypeView.setText(team != null ? team.typeName : teamTypeView.getText());
            teamTypeSetIcon.setVisibility(View.GONE);
            categoryTagIcon.setVisibility(View.GONE);
            typeItemLayout.setEnabled(false);
        }
    }

    @Override
    public void onQuit() {
        EventBus.getDefault().post(new CodedResult<>(104));
        ARouter.getInstance().build("/app/main").navigation();
        finish();
    }

    /**
     * Opens an input dialog prefilled with the current name, limited to 20 characters and with the
     * text selected on focus. Empty input gets a toast and is not sent. Non-empty input goes to
     * the presenter with quqiId.
     */
    public void showEditNameDialog(String teamName) {
        InputDialog.Builder dialog = new InputDialog.Builder(context);
        dialog.setTitle("编辑群名称");
        dialog.setText(teamName);
        dialog.setHint(teamName);
        dialog.setSelectAllOnFocus(true);
        dialog.setMaxLength(20);
        dialog.setCallback(new InputCallback() {
            @Override
            public void onConfirm(InputDialog inputDialog, String inputVal) {
                if (TextUtils.isEmpty(inputVal)) {
                    showToast("群组名不能为空!");
                    return;
                }
                teamPresenter.modifyTeamName(quqiId, inputVal);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    @Override
    public void onError(int type, String msg) {
    }

    @Override
    protected void initView() {
        ARouter.getInstance().inject(this);
        EventBus.getDefault().register(this);
        teamNameView = findViewById(R.id.tv_team_name);
        quqiIdView = findViewById(R.id.tv_quqiid);
        memberCountView = findViewById(R.id.tv_member_count);
        editNameIcon = findViewById(R.id.iv_edit_team_name);
        teamTypeView = findViewById(R.id.tv_team_type);
        typeItemLayout = findViewById(R.id.ll_item_1);
        teamTypeSetIcon = findViewById(R.id.iv_team_type_set);
        categoryTagIcon = findViewById(R.id.iv_category_tag);
        membersRecycler = findViewById(R.id.rv_members);
        allowSearchedLayout = findViewById(R.id.ll_allow_searched_on_off);
        shareLayout = findViewById(R.id.ll_share_on_off);
        applicationLayout = findViewById(R.id.ll_application_on_off);
        inviteLayout = findViewById(R.id.ll_invite_on_off);
        allowSearchedSwitch = findViewById(R.id.sb_allow_searched_on_off);
        appPushSwitch = findViewById(R.id.sb_app_push_on_off);
        unreadTagSwitch = findViewById(R.id.sb_unread_tag_on_off);
        teamStickSwitch = findViewById(R.id.sb_team_stick_on_off);
        shareSwitch = findViewById(R.id.sb_share_on_off);
        applicationSwitch = findViewById(R.id.sb_application_on_off);
        inviteSwitch = findViewById(R.id.sb_invite_on_off);
        memberSizeView = findViewById(R.id.tv_member_size);
        memberProgressView = findViewById(R.id.tv_member_progress);
        memberProgressBar = findViewById(R.id.pb_member_progress);
        storageSizeView = findViewById(R.id.tv_storage_size);
        storageProgressView = findViewById(R.id.tv_storage_progress);
        storageProgressBar = findViewById(R.id.pb_storage_progress);
        exitView = findViewById(R.id.tv_exit);
        dissolveView = findViewById(R.id.tv_dissolve);
        appBarLayout = findViewById(R.id.appbar_layout);
        bannerView = findViewById(R.id.iv_banner);
        // Members are laid out in a 5-column grid. Nested scrolling is turned off so the list does
        // not take part in the page's nested scroll with the app bar.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
        membersRecycler.setLayoutManager(layoutManager);
        membersRecycler.setNestedScrollingEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 217 && (resultCode == 14 || resultCode == 195) && data != null) {
            List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
            if (localMedia != null && localMedia.size() > 0) {
                loadBannerFromPath(localMedia.get(0).getCompressPath());
                teamPresenter.updateBanner(quqiId, localMedia.get(0).getCompressPath());
            }
        }
    }

    /**
     * Loads a local file into the banner without the tint change or the event that loadBannerUrl
     * applies.
     */
    public void loadBannerFromPath(String path) {
        if (bannerView == null || TextUtils.isEmpty(path)) {
            return;
        }
        GlideHelper.getGlideRequests(context).load(new File(path)).placeholder(bannerView.getDrawable())
                .error(R.drawable.ic_banner_error).into(bannerView);
    }

    @Override
    protected void setupListeners() {
        // The presenters are created here and not in initView, and initData calls both of them.
        teamPresenter = new TeamSettingPresenterImpl(this);
        switchPresenter = new SwitchPresenter(this);
        team = SessionManager.getInstance().getTeam(quqiId);
        if (team != null) {
            isAdmin = team.isAdmin == 1;
        }
        // The adapter starts empty, and showMembers fills it later.
        memberAdapter = new TeamMemberAdapter(context, new ArrayList<>(), true);
        membersRecycler.setAdapter(memberAdapter);
        teamStickSwitch.setOnCheckedChangeListener(this);
        allowSearchedSwitch.setOnCheckedChangeListener(this);
        appPushSwitch.setOnCheckedChangeListener(this);
        unreadTagSwitch.setOnCheckedChangeListener(this);
        shareSwitch.setOnCheckedChangeListener(this);
        applicationSwitch.setOnCheckedChangeListener(this);
        inviteSwitch.setOnCheckedChangeListener(this);
        memberAdapter.setOnItemClickListener(new IndexCallback() {
            @Override
            public void onIndex(int index) {
                TeamMember.Member member = memberAdapter.getItem(index);
                if (member == null) {
                    return;
                }
                // An item of type 10003 opens the invite share window. Any other item opens the
                // member list with PAGE_TYPE 2.
                if (member.itemType == 10003) {
                    showInviteDialog();
                } else {
                    ARouter.getInstance().build("/app/teamMembers").withInt("PAGE_TYPE", 2)
                            .withLong("QUQI_ID", quqiId).navigation();
                }
            }
        });
        // The title switches over when the collapse comes within 44dp of fully collapsed. For
        // example, with a scroll range of 500px and 132px for 44dp, the title shows once
        // |verticalOffset| reaches 368.
        int transitionA = DensityUtils.dpToPx(context, 44);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() - transitionA) {
                    toolbar.setTitleVisible(View.VISIBLE);
                    toolbar.setLeftIcon(R.drawable.ic_back);
                    // The first style argument is true unless the skin mode is 2. While the bar is
                    // expanded, the argument is always false.
                    StatusBarUtils.setStatusBarStyleBySdk(TeamSettingsPage.this, SkinManager.getInstance(context).getMode() != 2, false);
                } else {
                    toolbar.setTitleVisible(View.INVISIBLE);
                    toolbar.setLeftIcon(R.drawable.ic_file_list_white_back);
                    StatusBarUtils.setStatusBarStyleBySdk(TeamSettingsPage.this, false, false);
                }
            }
        });
        if (bannerView != null) {
            int phoneHeight = StatusBarUtils.getScreenHeight(context);
            // The banner height is 210/375 of the screen width, capped when it would exceed half
            // the screen height. For example, a width of 1080 gives 604, which stays as is on a
            // screen 1920 tall (half is 960). On a screen 1000 tall, 604 exceeds 500, so the
            // height becomes 2/5 of 1000, which is 400.
            int bannerHeight = StatusBarUtils.getScreenWidth(context) * 210 / 375;
            if (bannerHeight > phoneHeight / 2) {
                bannerHeight = phoneHeight * 2 / 5;
            }
            CollapsingToolbarLayout ctl = findViewById(R.id.ctl);

            AppBarLayout.LayoutParams appParams = (AppBarLayout.LayoutParams) ctl.getLayoutParams();
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bannerView.getLayoutParams();

            params.height = bannerHeight;
            // The collapsing toolbar gets the same height so that the app bar matches the banner.
            appParams.height = bannerHeight;

            bannerView.setLayoutParams(params);
            ctl.setLayoutParams(appParams);

            // Every user gets the click listener, but onClick shows the cover action sheet only
            // when team.isAdmin is 1.
            bannerView.setOnClickListener(this);
        }

        typeItemLayout.setOnClickListener(this);
        findViewById(R.id.rl_item_0).setOnClickListener(this);
        editNameIcon.setOnClickListener(this);
        exitView.setOnClickListener(this);
        dissolveView.setOnClickListener(this);
        findViewById(R.id.iv_invite_qrcode).setOnClickListener(this);
        findViewById(R.id.ll_rights).setOnClickListener(this);
        quqiIdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtil.logEvent(context, "group_setup_groupId_copy");
                // Only a positive id is copied to the clipboard.
                if (quqiId > 0) {
                    ClipboardHelper.create(context, "" + quqiId).copyToClipboard();
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch stays disabled until onSwitchSet or showSwitchError answers for its type code.
        switch (buttonView.getId()) {
            case R.id.sb_share_on_off:
                shareSwitch.setEnabled(false);
                switchPresenter.setTeamSwitch(3, quqiId, isChecked);
                break;
            case R.id.sb_app_push_on_off:
                appPushSwitch.setEnabled(false);
                switchPresenter.setTeamSwitch(1, quqiId, isChecked);
                break;
            case R.id.sb_team_stick_on_off:
                teamStickSwitch.setEnabled(false);
                switchPresenter.setTeamSwitch(0, quqiId, isChecked);
                break;
            case R.id.sb_unread_tag_on_off:
                unreadTagSwitch.setEnabled(false);
                switchPresenter.setTeamSwitch(2, quqiId, isChecked);
                break;
            case R.id.sb_invite_on_off:
                inviteSwitch.setEnabled(false);
                switchPresenter.setTeamSwitch(5, quqiId, isChecked);
                break;
            case R.id.sb_allow_searched_on_off:
                allowSearchedSwitch.setEnabled(false);
                switchPresenter.setTeamSwitch(6, quqiId, isChecked);
                break;
            case R.id.sb_application_on_off:
                applicationSwitch.setEnabled(false);
                switchPresenter.setTeamSwitch(4, quqiId, isChecked);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_item_1:
                // Only an admin of a team with parentType 0 can open type settings. Anyone else
                // taps with no effect, and onTeamTypesLoaded also disables this row for them.
                if (isAdmin && team != null && team.parentType == 0) {
                    ARouter.getInstance().build("/app/teamTypeSettings").withLong("QUQI_ID", quqiId).navigation();
                }

                break;
            case R.id.rl_item_0:
                ARouter.getInstance().build("/app/teamMembers").withInt("PAGE_TYPE", 2).withLong("QUQI_ID", quqiId).navigation();
                break;
            case R.id.iv_banner:
                if (team != null && team.isAdmin == 1) {
                    ActionSheetPopup.Builder actionSheetDialog = new ActionSheetPopup.Builder(context);
                    actionSheetDialog.addItem(BannerBuilder.create().setTitle("1").setSubtitle("更换群组封面"));
                    actionSheetDialog.setCallback(new TextCallback() {
                        @Override
                        public void onText(String pos) {
                            // The action sheet returns the item title, so "1" matches the single
                            // item added above. The chosen cover comes back through
                            // onActivityResult with request 217.
                            switch (pos) {
                                case "1":
                                    ARouter.getInstance().build("/app/modifyBannerPage")
                                            .withLong("QUQI_ID", team.quqiId).navigation(TeamSettingsPage.this, 217);
                                    break;
                                default:
                            }
                        }
                    });
                    actionSheetDialog.build().showAtBottom(getWindow().getDecorView());
                }
                break;
            case R.id.iv_edit_team_name:
                showEditNameDialog(teamNameView.getText().toString());
                break;
            case R.id.iv_invite_qrcode:
                ARouter.getInstance().build("/app/teamShareQRCodePage").withLong("QUQI_ID", quqiId).navigation();
                break;
            case R.id.tv_exit:
                // An admin with other members is sent to the member list with PAGE_TYPE 4 instead
                // of quitting here. Everyone else gets a confirm dialog that calls quitTeam when
                // team is present.
                if (isAdmin && members != null && members.size() > 1) {
                    ARouter.getInstance().build("/app/teamMembers").withInt("PAGE_TYPE", 4)
                            .withLong("QUQI_ID", quqiId).navigation();
                    break;
                }
                CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
                builder.setMessage("确定要退出群组吗?");
                builder.setListener(new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        if (team == null) {
                            return;
                        }
                        teamPresenter.quitTeam(quqiId);
                    }

                    @Override
                    public void onCancel(boolean isConfirm) {

                    }
                });
                CommonDialog quitTeamDialog = builder.create();
                quitTeamDialog.show();
                break;
            case R.id.tv_dissolve:
                // This is a second guard for non-admins, since initData already hides this view
                // for them.
                if (!isAdmin) {
                    return;
                }
                DissolveDialog dissolveDialog = new DissolveDialog(this);
                dissolveDialog.setTeamId(quqiId);
                dissolveDialog.setDissolveListener(new DissolveListener() {
                    @Override
                    public void onDissolve() {
                        // A completed dissolve reuses the quit flow.
                        onQuit();
                    }
                });
                dissolveDialog.show();
                break;
            case R.id.ll_rights:
                ARouter.getInstance().build("/app/myRightsList").withLong("QUQI_ID", quqiId).withInt("PAGE_TYPE", 3).navigation();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        // A missing or non-positive id closes the page before any loading starts.
        if (quqiId <= 0) {
            finish();
            return;
        }
        SessionManager.getInstance().setCurrentQuqiId(quqiId);
        // Only an admin of a team whose type is not 2 loads the four extra switches. For everyone
        // else the four rows are hidden.
        if (isAdmin && team != null && team.type != 2) {
            switchPresenter.loadTeamSwitch(quqiId);
        } else {
            allowSearchedLayout.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
            applicationLayout.setVisibility(View.GONE);
            inviteLayout.setVisibility(View.GONE);
        }

        editNameIcon.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        dissolveView.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        if (team != null) {
            teamNameView.setText(team.name);
            toolbar.setTitle(team.name);
            // The stick switch is set through the index-based helper, while the other two take
            // boolean fields.
            SwitchButtonHelper.setSwitchCheckedByIndexSilently(teamStickSwitch, team.isStick, TeamSettingsPage.this);
            SwitchButtonHelper.setSwitchCheckedSilently(unreadTagSwitch, team.isNodeNotifyOpen, TeamSettingsPage.this);
            SwitchButtonHelper.setSwitchCheckedSilently(appPushSwitch, team.isAppPushOpen, TeamSettingsPage.this);
        }
        quqiIdView.setText(getString(R.string.quqi_num, quqiId));
        // Starts five presenter requests. Their results arrive through the view callbacks, and
        // this code fixes no order among them.
        teamPresenter.loadTeamInfo(quqiId);
        teamPresenter.loadTeamTypes(quqiId);
        teamPresenter.loadTeamBaseInfo(quqiId);
        teamPresenter.loadMembers(quqiId);
        teamPresenter.addFootprint(quqiId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessageEvent(CodedResult event) {
        if (event == null) {
            return;
        }
        switch (event.code) {
            case 600:
                // Code 600 reloads the members and the team info, which refreshes the counts and
                // progress bars.
                teamPresenter.loadMembers(quqiId);
                teamPresenter.loadTeamInfo(quqiId);
                break;
            case 114:
                // Code 114 locks the type row the same way onTeamTypesLoaded does. It acts only
                // when the cached team has a parent type and a type name, and then reloads the
                // types.
                if (teamTypeView != null && team != null && team.parentType != 0 && !TextUtils.isEmpty(team.typeName)) {
                    teamTypeView.setText(team.typeName);
                    teamTypeSetIcon.setVisibility(View.GONE);
                    categoryTagIcon.setVisibility(View.GONE);
                    typeItemLayout.setEnabled(false);
                    teamPresenter.loadTeamTypes(team.quqiId);
                }
                break;
            case 119:
                // The cast assumes that events with code 119 carry a TeamBaseInfo.
                TeamBaseInfo baseInfo = (TeamBaseInfo) event.data;
                if (baseInfo != null) {
                    showTeamBaseInfo(baseInfo);
                }
                break;
        }
    }
}
