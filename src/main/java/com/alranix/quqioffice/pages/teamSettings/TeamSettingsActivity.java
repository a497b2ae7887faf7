/*
 * Settings screen for one team, keyed by the quqiId read from the launching intent. initViews
 * binds views, injects quqiId and registers for EventBus; initPresenterAndListeners takes the
 * cached Team from TeamManager to derive isAdmin and wires listeners; initData asks the presenter
 * for info, switches, members and banner, which come back through the TeamSettingsView callbacks.
 * A toggled switch is disabled and sent to presenter.updateSwitch as a type number 0 to 6;
 * onSwitchUpdated or onSwitchUpdateFailed re-enables it by the same number. Click handlers and
 * dialogs share team, isAdmin, members and maxMemberCount.
 */
package com.alranix.quqioffice.pages.teamSettings;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import library.base.common.listener.OnScreenTapListener;
import library.base.common.utils.DensityUtils;
import library.base.common.utils.ScreenUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.kyleduo.switchbutton.SwitchButton;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.alranix.quqioffice.ImageLoader;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.manager.TeamManager;
import com.alranix.quqioffice.event.MessageEvent;
import com.alranix.quqioffice.utils.FileSizeUtils;
import com.alranix.quqioffice.utils.SwitchUtils;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.TeamBaseInfo;
import com.alranix.quqioffice.model.TeamInfo;
import com.alranix.quqioffice.model.TeamMember;
import com.alranix.quqioffice.model.TeamSwitch;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.widget.invite.InviteDataProvider;
import com.alranix.quqioffice.widget.invite.dialog.InviteDialogBuilder;

import library.base.ui.dialog.confirm.ConfirmDialogBuilder;
import library.base.ui.dialog.input.InputDialogBuilder;
import library.base.ui.listener.OnConfirmListener;
import library.base.ui.listener.OnInputListener;
import library.base.ui.listener.OnItemSelectListener;
import library.base.ui.widget.actionsheet.ActionSheetBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 群组-设置
 */
@Route(path = "/app/teamSettings")
public class TeamSettingsActivity extends BaseActivity implements TeamSettingsView,
    View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private AppBarLayout appBarLayout;
    private ImageView editNameIcon;
    private ImageView bannerView;
    private RecyclerView membersRecyclerView;
    private TextView teamNameView;
    private TextView teamTypeView;
    private TextView quqiIdView;
    private TextView memberCountView;
    private ConstraintLayout teamTypeItem;
    private ImageView teamTypeSetIcon;
    private TextView memberSizeView;
    private TextView memberProgressView;
    private TextView storageSizeView;
    private TextView storageProgressView;
    private TextView exitView;
    private ProgressBar memberProgressBar;
    private ProgressBar storageProgressBar;
    private ImageView categoryTagView;

    private SwitchButton stickSwitch; // 置顶开关
    private RelativeLayout allowSearchedLayout; //允许搜索开关
    private SwitchButton allowSearchedSwitch; //允许搜索开关
    private RelativeLayout applicationOnOffLayout;//入群申请开关布局
    private SwitchButton appPushSwitch; //APP推送开关
    private SwitchButton unreadTagSwitch;
    private SwitchButton shareSwitch;//分享
    private SwitchButton applicationSwitch;//入群申请开关
    private SwitchButton inviteSwitch; //入群邀请开关
    private RelativeLayout inviteOnOffLayout;//邀请开关布局
    private RelativeLayout shareLayout; // 分享

    /**
     * Filled from the QUQI_ID intent extra by the ARouter injection in initViews; it stays 0 when
     * the extra is missing, and initData then finishes the screen.
     */
    @Autowired(name = "QUQI_ID")
    public long quqiId;

    /**
     * Cached team from TeamManager, read once in initPresenterAndListeners; it may be null, so
     * each use checks it first. onSwitchUpdated and showTeamBaseInfo change its flags and banner
     * fields in place.
     */
    private Team team;
    private TeamSettingsPresenter presenter;
    private MemberAdapter memberAdapter;
    private List<TeamMember.Member> members;
    /**
     * Last base info that had a nonempty banner URL; finish posts it once as event 118 and then
     * clears it.
     */
    private TeamBaseInfo teamBaseInfo;
    /**
     * True only when the cached team reports isAdmin == 1; it gates name editing, type settings,
     * the admin switch rows and whether exiting means leaving or dissolving.
     */
    boolean isAdmin = false;
    /**
     * Member cap taken from the last showTeamInfo; it is 0 until then, and the invite checks treat
     * 0 as an unknown cap.
     */
    int maxMemberCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.team_settings_layout;
    }

    @Override
    protected void initPresenterAndListeners() {
        // Relies on initViews having run first: quqiId comes from the injection there, and every
        // view used below is bound there.
        presenter = new TeamSettingsPresenterImpl(this);

        team = TeamManager.getInstance().getTeam(quqiId);
        if (team != null) {
            isAdmin = team.isAdmin == 1;
        }

        memberAdapter = new MemberAdapter(context, new ArrayList<>(), true);
        membersRecyclerView.setAdapter(memberAdapter);

        // The team type row is locked for non-admins and for teams whose parentType is not 0;
        // onClick repeats the same guard for ll_item_1.
        if (team != null && (!isAdmin || team.parentType != 0)) {
            teamTypeView.setText(team.typeName);
            teamTypeSetIcon.setVisibility(View.GONE);
            categoryTagView.setVisibility(View.GONE);
            teamTypeItem.setEnabled(false);
        }

        stickSwitch.setOnCheckedChangeListener(this);
        allowSearchedSwitch.setOnCheckedChangeListener(this);
        appPushSwitch.setOnCheckedChangeListener(this);
        unreadTagSwitch.setOnCheckedChangeListener(this);
        shareSwitch.setOnCheckedChangeListener(this);
        applicationSwitch.setOnCheckedChangeListener(this);
        inviteSwitch.setOnCheckedChangeListener(this);

        //添加事件
        memberAdapter.setOnItemClickListener(new OnScreenTapListener() {
            @Override
            public void onItemClick(int position) {
                // Item type 10003 opens the invite dialog; any other cell opens the members page
                // with PAGE_TYPE 2, the same page the members row opens.
                TeamMember.Member ft = memberAdapter.getItem(position);
                if (ft == null) return;

                // 邀请项
                if (ft.itemType == 10003) {
                    showInviteDialog();
                    return;
                }

                //查看群成员
                ARouter.getInstance().build("/app/teamMembers")
                    .withInt("PAGE_TYPE", 2)
                    .withLong("QUQI_ID", quqiId)
                    .navigation();
            }
        });

        //计算直当AppbarLayout滑动到底时得到一个滑动的偏移量
        final int triggerOffset = DensityUtils.dp2px(context, 44.0F);
        //监听AppbarLayout滑动偏移量
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the app bar is fully expanded and grows negative while
                // collapsing; the collapsed look (visible title, plain back icon) begins 44dp
                // before full collapse, and the white back icon is used otherwise. Example: a
                // 400px scroll range with 44dp = 132px at density 3 switches at |offset| >= 268.
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() - triggerOffset) {
                    //标题显示
                    titleBar.setTitleVisible(View.VISIBLE);
                    titleBar.setLeftIcon(R.drawable.ic_back);
                    ScreenUtils.setStatusBar(TeamSettingsActivity.this, true, false);

                } else {
                    titleBar.setTitleVisible(View.INVISIBLE);
                    titleBar.setLeftIcon(R.drawable.ic_file_list_white_back);
                    ScreenUtils.setStatusBar(TeamSettingsActivity.this, false, false);
                }
            }
        });

        //设置banner尺寸比例
        if (bannerView != null) {
            // Banner height is 210/375 of the screen height, capped at two fifths of the width
            // once it exceeds half the width. Example: 1080x1920 gives 1920*210/375 = 1075, which
            // is over 540, so the height becomes 1080*2/5 = 432.
            int screenWidth = ScreenUtils.getScreenWidth(context);
            int screenHeight = ScreenUtils.getScreenHeight(context) * 210 / 375;
            if (screenHeight > screenWidth / 2) {
                screenHeight = screenWidth * 2 / 5;
            }
            CollapsingToolbarLayout collapsing_toolbar_layout = findViewById(R.id.ctl);
            // The collapsing toolbar is given the same height as the banner.
            AppBarLayout.LayoutParams appBarLayoutParams = (AppBarLayout.LayoutParams) collapsing_toolbar_layout.getLayoutParams();
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bannerView.getLayoutParams();
            layoutParams.height = screenHeight;
            appBarLayoutParams.height = screenHeight;
            bannerView.setLayoutParams(layoutParams);
            collapsing_toolbar_layout.setLayoutParams(appBarLayoutParams);
            bannerView.setOnClickListener(this);
        }

        teamTypeItem.setOnClickListener(this);
        findViewById(R.id.rl_item_0).setOnClickListener(this);
        editNameIcon.setOnClickListener(this);
        exitView.setOnClickListener(this);
        findViewById(R.id.iv_invite_qrcode).setOnClickListener(this);
        findViewById(R.id.ll_rights).setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // Injection has to happen before quqiId is read in the other init steps; this registration
        // pairs with the unregister in onDestroy.
        ARouter.getInstance().inject(this);
        EventBus.getDefault().register(this);

        teamNameView = findViewById(R.id.tv_team_name);
        quqiIdView = findViewById(R.id.tv_quqiid);
        memberCountView = findViewById(R.id.tv_member_count);
        editNameIcon = findViewById(R.id.iv_edit_team_name);
        teamTypeView = findViewById(R.id.tv_team_type);
        teamTypeItem = findViewById(R.id.ll_item_1);
        teamTypeSetIcon = findViewById(R.id.iv_team_type_set);
        categoryTagView = findViewById(R.id.iv_category_tag);

        membersRecyclerView = findViewById(R.id.rv_members);
        allowSearchedLayout = findViewById(R.id.ll_allow_searched_on_off);
        shareLayout = findViewById(R.id.ll_share_on_off);
        applicationOnOffLayout = findViewById(R.id.ll_application_on_off);
        inviteOnOffLayout = findViewById(R.id.ll_invite_on_off);

        allowSearchedSwitch = findViewById(R.id.sb_allow_searched_on_off);
        appPushSwitch = findViewById(R.id.sb_app_push_on_off);
        unreadTagSwitch = findViewById(R.id.sb_unread_tag_on_off);
        stickSwitch = findViewById(R.id.sb_team_stick_on_off);
        shareSwitch = findViewById(R.id.sb_share_on_off);//初始化分享开关
        applicationSwitch = findViewById(R.id.sb_application_on_off);//初始化入群申请开关
        inviteSwitch = findViewById(R.id.sb_invite_on_off);//初始化邀请开关

        memberSizeView = findViewById(R.id.tv_member_size);
        memberProgressView = findViewById(R.id.tv_member_progress);
        memberProgressBar = findViewById(R.id.pb_member_progress);
        storageSizeView = findViewById(R.id.tv_storage_size);
        storageProgressView = findViewById(R.id.tv_storage_progress);
        storageProgressBar = findViewById(R.id.pb_storage_progress);
        exitView = findViewById(R.id.tv_exit);
        appBarLayout = findViewById(R.id.appbar_layout);
        bannerView = findViewById(R.id.iv_banner);


        // Five member cells per row; nested scrolling is turned off so the grid does not take part
        // in nested scrolling with the app bar.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 5);
        membersRecyclerView.setLayoutManager(gridLayoutManager);
        membersRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData() {
        // A missing or non-positive id closes the screen before anything is loaded.
        if (quqiId <= 0) {
            finish();
            return;
        }

        TeamManager.getInstance().refreshTeam(quqiId);

        // Only admins of a team whose type is not 2 load base info here and see the four admin
        // switch rows; for everyone else those rows are hidden.
        if (isAdmin && team != null && team.type != 2) {
            //更新群组开关
            presenter.loadTeamBaseInfo(quqiId);
        } else {
            allowSearchedLayout.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
            applicationOnOffLayout.setVisibility(View.GONE);
            inviteOnOffLayout.setVisibility(View.GONE);
        }
        editNameIcon.setVisibility(isAdmin ? View.VISIBLE : View.GONE);


        if (team != null) {
            teamNameView.setText(team.name);
            titleBar.setTitle(team.name);
            // The three personal switches start from the cached team's flags; the four admin
            // switches are set later by showTeamSwitch.
            SwitchUtils.setSwitch(stickSwitch, team.isStick, this);
            SwitchUtils.setSwitch(unreadTagSwitch, team.isNodeNotifyOpen, this);
            SwitchUtils.setSwitch(appPushSwitch, team.isAppPushOpen, this);
        }

        quqiIdView.setText(getString(R.string.quqi_num, quqiId));
        // Results of these loads come back through the view callbacks below.
        presenter.loadTeamInfo(quqiId);
        presenter.loadTeamSwitch(quqiId);
        presenter.loadMembers(quqiId);
        presenter.loadTeamBanner(quqiId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_edit_team_name: {
                // The dialog is seeded with the name currently shown, which may already reflect a
                // later rename.
                showEditNameDialog(teamNameView.getText().toString());
                break;
            }
            case R.id.iv_invite_qrcode: {
                ARouter.getInstance().build("/app/teamInviteQRCodePage")
                    .withLong("QUQI_ID", quqiId).navigation();
                break;
            }
            case R.id.ll_item_1: {
                // Same lock as in initPresenterAndListeners: only admins of a team with parentType
                // 0 may open type settings.
                if (!isAdmin || team == null || team.parentType != 0) return;
                //设置群组分类
                ARouter.getInstance().build("/app/teamTypeSettings")
                    .withLong("QUQI_ID", quqiId)
                    .navigation();
                break;
            }
            case R.id.tv_exit: {
                //退出群组
                if (isAdmin && members != null && members.size() > 1) {
                    ARouter.getInstance().build("/app/teamMembers")
                        .withInt("PAGE_TYPE", 4)
                        .withLong("QUQI_ID", quqiId)
                        .navigation();
                } else {
                    ConfirmDialogBuilder builder = new ConfirmDialogBuilder(context);
                    CharSequence message = isAdmin ?
                            "确定要解散群组吗? \n解散后, 群组内文件将无法找回":
                            "确定要退出群组吗?";
                    builder.setContent(message);
                    builder.setOnConfirmListener(new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            if (team == null) return;
                            presenter.exitTeam(isAdmin, quqiId);
                        }

                        @Override
                        public void onCancel(boolean disable) {

                        }
                    });
                    builder.create().show();
                }
                break;
            }
            case R.id.rl_item_0: {
                //点击进入成员列表
                ARouter.getInstance().build("/app/teamMembers")
                    .withInt("PAGE_TYPE", 2)
                    .withLong("QUQI_ID", quqiId)
                    .navigation();
                break;
            }
            case R.id.iv_banner: {
                // Only admins may change the cover; picking item 1 of the action sheet opens the
                // banner page with request code 217, which onActivityResult handles.
                if (team == null || team.isAdmin != 1) return;

                ActionSheetBuilder builder = new ActionSheetBuilder(context);
                builder.setTitle("更换群组封面");
                builder.setOnItemSelectListener(new OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int which) {
                        if (which == 1) {
                            ARouter.getInstance().build("/app/modifyBannerPage")
                                .withLong("QUQI_ID", team.quqiId)
                                .navigation(TeamSettingsActivity.this, 217);
                        }
                    }
                });
                builder.create().show(getWindow().getDecorView());
                break;
            }
            case R.id.ll_rights: {
                ARouter.getInstance().build("/app/myRightsList")
                    .withLong("QUQI_ID", quqiId)
                    .withInt("PAGE_TYPE", 3)
                    .navigation();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        // Posts the held base info as event 118 once; clearing it keeps a second finish call from
        // posting it again.
        if (teamBaseInfo != null) {
            EventBus.getDefault().post(new MessageEvent<>(118, teamBaseInfo));
            teamBaseInfo = null;
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 封面修改页返回
        if (requestCode == 217) {
            if (resultCode == 14
                || resultCode == 195) {
                if (data != null) {
                    List<LocalMedia> photos = PictureSelector.obtainMultipleResult(context, data);
                    if (photos != null && photos.size() > 0) {
                        showBannerFromFile(photos.get(0).getCompressPath());
                        presenter.updateBanner(quqiId, photos.get(0).getCompressPath());
                    }
                }
            }
        }
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        if (event == null) return;
        // 600 reloads members and team info; 119 carries a TeamBaseInfo to show; 114 locks the
        // type row only when the cached team now has a parentType other than 0 and a type name,
        // then reloads the switches.
        switch (event.code) {
            case 600:
                presenter.loadMembers(quqiId);
                presenter.loadTeamInfo(quqiId);
                break;
            case 119:
                // This local shadows the field; showTeamBaseInfo stores it into the field only if
                // its banner URL is nonempty.
                TeamBaseInfo teamBaseInfo = (TeamBaseInfo) event.data;
                if (teamBaseInfo != null)
                    showTeamBaseInfo(teamBaseInfo);
                break;
            case 114:
                if (teamTypeView == null) return;
                if (team != null && team.parentType != 0 && !TextUtils.isEmpty(team.typeName)) {
                    teamTypeView.setText(team.typeName);
                    teamTypeSetIcon.setVisibility(View.GONE);
                    categoryTagView.setVisibility(View.GONE);
                    teamTypeItem.setEnabled(false);
                    presenter.loadTeamSwitch(team.quqiId);
                }
                break;

        }

    }

    //显示群成员
    @Override
    public void showMembers(List<TeamMember.Member> members) {
        // The field is updated even when null so the invite and exit checks see the latest value;
        // a null list leaves the count text and adapter unchanged.
        this.members = members;
        if (this.members == null) return;
        memberCountView.setText("共" + members.size() + "人");
        memberAdapter.setData(members);
    }

    /**
     * A locally picked image is always tinted, unlike loadBanner, which leaves default banners
     * untinted; nothing happens for an empty path or an absent banner view.
     */
    public void showBannerFromFile(String path) {
        if (bannerView == null || TextUtils.isEmpty(path)) return;
        bannerView.setColorFilter(ContextCompat.getColor(context, R.color.banner_tint));
        ImageLoader.with(context)
            .load(new File(path))
            .placeholder(bannerView.getDrawable())
            .error(R.drawable.ic_banner_error)
            .into(bannerView);
    }

    @Override
    public void showTeamInfo(TeamInfo teamInfo) {
        if (teamInfo == null) return;
        teamNameView.setText(teamInfo.name);
        titleBar.setTitle(teamInfo.name);
        memberCountView.setText("共" + teamInfo.userCount + "人");
        // The exit label reads dissolve only for an admin who is the only member.
        exitView.setText(isAdmin && teamInfo.userCount == 1 ? "解散群组" : "退出群组");

        maxMemberCount = teamInfo.maxUserCount;
        memberSizeView.setText(teamInfo.userCount + "人/" + maxMemberCount + "人");
        // Percentages are truncated to int. Example: 37 of 50 users gives 74%, and 1 of 3 gives
        // 33%.
        int memberRatio = (int) (((float) teamInfo.userCount / (float) teamInfo.maxUserCount) * 100);
        memberProgressView.setText(memberRatio + "%");
        memberProgressBar.setProgress(memberRatio);

        // Storage uses the same truncated percentage, with both sizes shown formatted by
        // FileSizeUtils.
        int storageRatio = (int) (((float) teamInfo.storageSize / (float) teamInfo.maxStorage) * 100);
        storageProgressView.setText(storageRatio + "%");
        storageProgressBar.setProgress(storageRatio);
        storageSizeView.setText(FileSizeUtils.formatSize(teamInfo.storageSize) + "/"
            + FileSizeUtils.formatSize(teamInfo.maxStorage));
    }

    @Override
    public void onSwitchUpdated(int type) {
        // Type numbers match onCheckedChanged. Types 1 and 2 flip the cached team's flag instead
        // of setting it from the switch state; type 0 posts event 104.
        switch (type) {
            case 0://置顶操作
                stickSwitch.setEnabled(true);
                EventBus.getDefault().post(new MessageEvent(104));
                break;
            case 1://APP推送操作
                if (team != null) {
                    team.isAppPushOpen = !team.isAppPushOpen;
                }
                appPushSwitch.setEnabled(true);
                break;
            case 2://标记未读节点操作
                if (team != null) {
                    team.isNodeNotifyOpen = !team.isNodeNotifyOpen;
                }
                unreadTagSwitch.setEnabled(true);
                break;
            case 3://分享开关操作
                shareSwitch.setEnabled(true);
                break;
            case 4://入群申请开关操作
                applicationSwitch.setEnabled(true);
                break;
            case 5:
                inviteSwitch.setEnabled(true);
                break;
            case 6:
                allowSearchedSwitch.setEnabled(true);
                break;
        }
    }

    /**
     * 邀请成员
     */
    public void showInviteDialog() {
        // Refuses when the loaded member count already reaches a known cap; an unknown cap of 0 or
        // an unloaded list skips this check.
        if (members != null && maxMemberCount > 0 && members.size() >= maxMemberCount) {
            showToast("群组成员已满");
            return;
        }

        if (team == null) return;
        InviteDataProvider dataProvider = new InviteDataProvider(team.quqiId);
        InviteDialogBuilder builder = new InviteDialogBuilder(context);
        builder.setTitle("邀请成员");
        builder.setShowCloseIcon(true);
        builder.setCancelable(false);
        builder.setDataProvider(dataProvider);
        builder.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onItemSelected(int which) {
                switch (which) {
                    // Item 3 opens the invite QR page and item 1 the friend picker; other items do
                    // nothing here.
                    case 3:
                        ARouter.getInstance().build("/app/teamInviteQRCodePage")
                            .withLong("QUQI_ID", quqiId).navigation();
                        break;
                    case 1:
                        // Picker limit: 50 when the cap is unknown, the cap when only the member
                        // list is missing, otherwise cap minus members. Example: cap 50 with 30
                        // members gives 20; with 50 members it shows the full toast and stops.
                        int remainingCount = 50;
                        if (members == null || maxMemberCount <= 0) {
                            if (maxMemberCount > 0) {
                                remainingCount = maxMemberCount;
                            }
                        } else {
                            remainingCount = maxMemberCount - members.size();
                            if (remainingCount <= 0) {
                                showToast("群组成员已满");
                                return;
                            }
                        }

                        ARouter.getInstance().build("/app/myFriendsList")
                            .withInt("PAGE_TYPE", 1)
                            .withInt("REMAINING_COUNT", remainingCount)
                            .withLong("QUQI_ID", quqiId)
                            .navigation();
                        break;
                }
            }
        });
        builder.show(getWindow().getDecorView());
    }

    @Override
    public void onSwitchUpdateFailed(int type, String message) {
        // Re-enables the switch and has SwitchUtils refresh it, then shows the message as a toast
        // for every type, unknown ones included.
        switch (type) {
            case 0://置顶失败
                stickSwitch.setEnabled(true);
                SwitchUtils.refreshSwitch(stickSwitch, TeamSettingsActivity.this);
                break;
            case 1://APP推送失败
                appPushSwitch.setEnabled(true);
                SwitchUtils.refreshSwitch(appPushSwitch, TeamSettingsActivity.this);
                break;
            case 2://标记未读节点失败
                unreadTagSwitch.setEnabled(true);
                SwitchUtils.refreshSwitch(unreadTagSwitch, TeamSettingsActivity.this);
                break;
            case 3://分享开关失败
                shareSwitch.setEnabled(true);
                SwitchUtils.refreshSwitch(shareSwitch, TeamSettingsActivity.this);
                break;
            case 4://入群申请开关失败
                applicationSwitch.setEnabled(true);
                SwitchUtils.refreshSwitch(applicationSwitch, TeamSettingsActivity.this);
                break;
            case 5://入群邀请开关失败
                inviteSwitch.setEnabled(true);
                SwitchUtils.refreshSwitch(inviteSwitch, TeamSettingsActivity.this);
                break;
            case 6:
                allowSearchedSwitch.setEnabled(true);
                SwitchUtils.refreshSwitch(allowSearchedSwitch, TeamSettingsActivity.this);
                break;
        }
        showToast(message);
    }

    /**
     * 更新开关
     *
     * @param buttonView 按钮
     * @param isChecked  按钮状态
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch stays disabled until the presenter reports success or failure for the same
        // type number, so it cannot be toggled again while a request for it is pending.
        switch (buttonView.getId()) {
            case R.id.sb_team_stick_on_off:
                stickSwitch.setEnabled(false);
                presenter.updateSwitch(0, quqiId, isChecked);
                break;
            case R.id.sb_unread_tag_on_off:
                unreadTagSwitch.setEnabled(false);
                presenter.updateSwitch(2, quqiId, isChecked);
                break;
            case R.id.sb_app_push_on_off:
                appPushSwitch.setEnabled(false);
                presenter.updateSwitch(1, quqiId, isChecked);
                break;
            case R.id.sb_share_on_off:
                shareSwitch.setEnabled(false);
                presenter.updateSwitch(3, quqiId, isChecked);
                break;
            case R.id.sb_application_on_off:
                applicationSwitch.setEnabled(false);
                presenter.updateSwitch(4, quqiId, isChecked);
                break;
            case R.id.sb_invite_on_off:
                inviteSwitch.setEnabled(false);
                presenter.updateSwitch(5, quqiId, isChecked);
                break;
            case R.id.sb_allow_searched_on_off:
                allowSearchedSwitch.setEnabled(false);
                presenter.updateSwitch(6, quqiId, isChecked);
                break;
        }
    }

    /**
     * 显示群组名称编辑窗口
     *
     * @param currentName 当前群组名称
     */
    public void showEditNameDialog(String currentName) {
        // Prefilled and hinted with the current name, single line, at most 20 characters; empty
        // input gets a toast and sends no request.
        InputDialogBuilder builder = new InputDialogBuilder(context);
        builder.setTitle("编辑群名称");
        builder.setDefaultText(currentName);
        builder.setHint(currentName);
        builder.setSingleLine(true);
        builder.setMaxLength(20);
        builder.setOnInputListener(new OnInputListener() {
            @Override
            public void onInput(String resultText) {
                if (TextUtils.isEmpty(resultText)) {
                    showToast("群组名不能为空!");
                    return;
                }
                //更新群名称
                presenter.updateTeamName(quqiId, resultText);
            }

            @Override
            public void onCancel() {

            }
        });
        builder.show();
    }

    @Override
    public void onTeamNameUpdated(String name) {//更新群组名
        // An empty name from the callback keeps the old text; event 104 is posted either way.
        if (!TextUtils.isEmpty(name)) {
            teamNameView.setText(name);
            titleBar.setTitle(name);
        }
        EventBus.getDefault().post(new MessageEvent(104));
    }

    @Override
    public void onTeamExited() {
        //退出群组后返回主页
        EventBus.getDefault().post(new MessageEvent(104));
        ARouter.getInstance().build("/app/main").navigation();
        finish();
    }

    public void loadBanner(String url) {
        // Default banners are drawn without tint and custom ones with banner_tint; the current
        // image stays as the placeholder while loading, and event 118 is posted without data once
        // the load has started.
        if (team == null || bannerView == null || TextUtils.isEmpty(url)) return;
        bannerView.setColorFilter(ContextCompat.getColor(context,
            team.isDefaultBanner ? R.color.transparent : R.color.banner_tint));
        ImageLoader.with(context)
            .load(url)
            .placeholder(bannerView.getDrawable())
            .error(R.drawable.ic_banner_error)
            .into(bannerView);

        EventBus.getDefault().post(new MessageEvent(118));
    }

    @Override
    public void showTeamBaseInfo(TeamBaseInfo teamBaseInfo) {
        if (teamBaseInfo == null || team == null) return;
        // Base info without a banner URL is ignored entirely, avatar included.
        if (TextUtils.isEmpty(teamBaseInfo.bannerUrl)) return;
        this.teamBaseInfo = teamBaseInfo;

        // isDefaultBanner has to be set before loadBanner, which reads it to choose the tint.
        team.isDefaultBanner = teamBaseInfo.bannerType == 1;
        loadBanner(teamBaseInfo.bannerUrl);
        if (!TextUtils.isEmpty(teamBaseInfo.avatarUrl)) {
            team.avatarUrl = teamBaseInfo.avatarUrl;
        }
    }

    @Override
    public void showTeamSwitch(TeamSwitch teamSwitch) {//显示所有开关信息
        if (teamSwitch == null) return;
        // Only the four admin switches come from this object; the personal ones are set from the
        // cached team in initData.
        SwitchUtils.setSwitch(allowSearchedSwitch, teamSwitch.allSearchedOnOff, this);
        SwitchUtils.setSwitch(shareSwitch, teamSwitch.shareOnOff, this);
        SwitchUtils.setSwitch(applicationSwitch, teamSwitch.applicationOnOff, this);
        SwitchUtils.setSwitch(inviteSwitch,teamSwitch.inviteOnOff,this);
    }
}
