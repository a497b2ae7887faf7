/*
 * Team member screen whose behavior depends on pageType: browsing members, removing them,
 * assigning a new admin, or picking one member to return. Listeners forward taps and actions to a
 * MemberController built as MemberViewProxy. It reports back through the MemberPageView callbacks
 * here, such as showMembers, showCheckState and onMembersRemoved, which refresh the adapter, title
 * and bottom bar. initView injects the routed extras and initData validates the team and starts
 * loading. onActionFour switches between list and remove modes by changing pageType in place.
 */
package com.alranix.quqioffice.pages.teamMember;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prirevio.library.widget.EEmptyView;
import app.callback.DialogCallback;
import app.callback.IndexCallback;
import app.callback.PairCallback;
import app.dialog.CommonDialog.CommonDialogBuilder;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.model.AtUserComplete;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.TeamMember;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.WebPageNavigator;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.widget.CommonDialog;
import com.alranix.quqioffice.widget.inputdialog.InputCallback;
import com.alranix.quqioffice.widget.inputdialog.InputDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/app/teamMembers")
public class TeamMembersActivity extends BaseActivity implements MemberPageView {

    @Autowired(name = "QUQI_ID")
    public long quqiId;
    /**
     * This field changes while the page is open: onActionFour and onMembersRemoved switch it
     * between 2 and 3.
     */
    @Autowired(name = "PAGE_TYPE")
    public int pageType;// 2: 成员列表, 3: 移出成员, 4: 指派新的管理员, 5/6: 选择成员
    /**
     * Set in initData from the team's isAdmin flag. Each setMembers call passes the current value
     * to the adapter again.
     */
    private boolean isAdmin = false;
    private RecyclerView recyclerView;
    private EEmptyView emptyView;
    private FrameLayout bottomLayout;
    private TextView confirmView;
    private TeamMemberAdapter memberAdapter;
    private MemberController presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.team_member_layout;
    }

    @Override
    protected void setupListeners() {
        presenter = new MemberViewProxy(this);
        // The adapter starts empty and receives members through showMembers once loading
        // completes.
        memberAdapter = new TeamMemberAdapter(context, pageType, new ArrayList<>(), isAdmin, SessionManager.getInstance().getUserId());
        recyclerView.setAdapter(memberAdapter);
        memberAdapter.setItemClickListener(new IndexCallback() {
            @Override
            public void onIndex(int position) {
                if (pageType == 4) {
                    presenter.toggleCheck(position);
                } else if (pageType == 5 || pageType == 6) {
                    TeamMember.Member member = memberAdapter.getMember(position);
                    if (member == null) {
                        return;
                    }
                    AtUserComplete userComplete = new AtUserComplete(member.name, member.passportId + "");
                    EventBus.getDefault().post(new CodedResult<AtUserComplete>(111, userComplete));
                    finish();
                }
            }
        });
        memberAdapter.setActionListener(new PairCallback() {
            @Override
            public void onPair(int index, int action) {
                // Action 0 adds the member as a friend, 1 opens the nickname editor and 2 toggles
                // the check; any other value is ignored.
                switch (action) {
                    case 0: { // 加好友
                        AnalyticsUtil.logEvent(context, "memberlist_addBtn_click");
                        TeamMember.Member member = memberAdapter.getMember(index);
                        if (member == null) {
                            return;
                        }
                        presenter.addFriend(quqiId, member.passportId);
                        break;
                    }
                    case 1: { // 改昵称
                        showEditNicknameDialog(index);
                        break;
                    }
                    case 2: { // 选中
                        presenter.toggleCheck(index);
                        break;
                    }
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 4 hands the selection to the presenter; every other mode asks for removal
                // confirmation first.
                if (pageType == 4) {
                    presenter.editSelectedNickname();
                } else {
                    showRemoveConfirmDialog();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // A non-positive id, or an id with no known team, closes the page before anything loads.
        if (quqiId <= 0) {
            showToast("无效的群组");
            finish();
            return;
        }
        Team team = SessionManager.getInstance().getTeamById(quqiId);
        if (team == null) {
            showToast("无效的群组");
            finish();
            return;
        }
        showPageLoading();
        isAdmin = team.isAdmin == 1;
        // Only admins in list mode get the right toolbar action that onActionFour uses to enter
        // remove mode.
        if (isAdmin && pageType == 2) {
            toolbar.setRightTitleVisible(View.VISIBLE);
            toolbar.setRightTitle("移出成员");
        }
        presenter.loadMembers(quqiId, pageType, SessionManager.getInstance().getUserId());
    }

    @Override
    protected void initView() {
        // Injection runs first because the title and bottom bar below depend on pageType.
        ARouter.getInstance().inject(this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        bottomLayout = findViewById(R.id.fl_bottom);
        emptyView = findViewById(R.id.empty_layout);
        confirmView = findViewById(R.id.tv_confirm);

        if (pageType == 4) {
            toolbar.setTitle("指派新的管理员");
            bottomLayout.setVisibility(View.VISIBLE);
            confirmView.setText("确认指派并退出");
        } else if (pageType == 5 || pageType == 6) {
            // The title starts at 0; showMembers later puts the online count in it.
            toolbar.setTitle("群组成员(0)");
            bottomLayout.setVisibility(View.GONE);
        } else {
            toolbar.setTitle("群组成员");
            bottomLayout.setVisibility(View.GONE);
        }
    }

    public void showRemoveConfirmDialog() {
        CommonDialogBuilder builder = new CommonDialogBuilder(context);
        builder.setMessage("确定移出?");
        builder.setListener(new DialogCallback() {
            @Override
            public void onConfirm() {
                // Removal runs only on confirm. Cancelling leaves the checked members as they are.
                presenter.removeCheckedMembers(quqiId, SessionManager.getInstance().getUserId());
            }

            @Override
            public void onCancel(boolean isCancelBtn) {
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActionFour() {
        super.onActionFour();
        // Toggles between list mode (2) and remove mode (3); other page types ignore the right
        // action. Entering remove mode clears earlier checks through the presenter, while leaving
        // it only resets the adapter mode.
        if (pageType == 2) {
            pageType = 3;
            toolbar.setRightTitle("取消移出");
            bottomLayout.setVisibility(View.VISIBLE);
            presenter.clearSelection();
        } else if (pageType == 3) {
            pageType = 2;
            toolbar.setRightTitle("移出成员");
            bottomLayout.setVisibility(View.GONE);
            memberAdapter.setMode(pageType);
        }
    }

    @Override
    public void showEditNickname(long passportId) {
        CommonDialogBuilder builder = new CommonDialogBuilder(context);
        builder.setMessage("确定要指派新的管理员么?\n确定后您将退出当前群组!");
        builder.setListener(new DialogCallback() {
            @Override
            public void onConfirm() {
                presenter.quitTeam(quqiId, passportId);
            }

            @Override
            public void onCancel(boolean isCancelBtn) {
            }
        });
        builder.create().show();
    }

    @Override
    public void showOperationError(String msg) {
        showToast(msg);
    }

    @Override
    public void onNicknameChanged(List<TeamMember.Member> allMembers) {
        memberAdapter.setMembers(allMembers, isAdmin, SessionManager.getInstance().getUserId());
        // Code 600 is also posted after removals in onMembersRemoved.
        EventBus.getDefault().post(new CodedResult<>(600));
    }

    @Override
    public void onMembersRemoved(List<TeamMember.Member> allMembers) {
        // Removal always ends in list mode. If no new list is given, only the adapter mode is
        // reset.
        pageType = 2;
        toolbar.setRightTitle("移出成员");
        bottomLayout.setVisibility(View.GONE);
        if (allMembers != null) {
            memberAdapter.setMembersWithMode(allMembers, pageType);
        } else {
            memberAdapter.setMode(pageType);
        }
        EventBus.getDefault().post(new CodedResult<>(600));
    }

    @Override
    public void showError(String msg) {
        hidePageLoading();
        showToast(msg);
    }

    @Override
    public void showMembers(List<TeamMember.Member> allMembers, int onlineCount) {
        hidePageLoading();
        // Null and empty results both show the empty view and give the adapter an empty list
        // rather than null.
        if (allMembers == null || allMembers.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            memberAdapter.setMembers(new ArrayList<TeamMember.Member>(), isAdmin, SessionManager.getInstance().getUserId());
        } else {
            // Mode 4 keeps its fixed title. Other modes show the online count, so 7 online gives
            // "群组成员(7)".
            if (pageType != 4) {
                toolbar.setTitle("群组成员(" + onlineCount + ")");
            }
            emptyView.setVisibility(View.GONE);
            memberAdapter.setMembers(allMembers, isAdmin, SessionManager.getInstance().getUserId());
        }
    }

    @Override
    public void showCheckState(List<TeamMember.Member> allItems, int checkedCount) {
        // A null list leaves the adapter and the button untouched.
        if (allItems == null) {
            return;
        }
        memberAdapter.setMembersWithMode(allItems, pageType);
        if (pageType == 4) {
            confirmView.setText("确认指派并退出");
        } else {
            String confirmTitle;
            // With 3 checked, the label is the remove_from_group string formatted with 3; with
            // none checked, a plain label is used.
            if (checkedCount <= 0) {
                confirmTitle = "移出群组";
            } else {
                confirmTitle = getString(R.string.remove_from_group, checkedCount);
            }
            confirmView.setText(confirmTitle);
        }
        // In every mode the button is enabled only when at least one member is checked.
        confirmView.setEnabled(checkedCount > 0);
    }

    @Override
    public void showFailure(int failedCode, String msg) {
        // Only these two codes get any feedback; other failure codes show nothing.
        if (failedCode == 100201) {
            // 自己超过上限
            AnalyticsUtil.logEvent(context, "memberlist_myUpperLimit_toast");
            // Users whose vip type is not 4 get a dialog whose confirm opens the VIP page; type 4
            // users see only msg.
            if (SessionManager.getInstance().getVipType() != 4) {
                AnalyticsUtil.logEvent(context, "memberlist_raiseUpperLimit");
                // 非星耀会员才提示开通
                CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
                builder.setTitle("提示");
                builder.setMessage("您的好友数量已达上限，开通星耀会员可扩充上限");
                builder.setCancelText("我再想想");
                builder.setConfirmText("立即开通");
                builder.setCallback(new DialogCallback() {
                    @Override
                    public void onCancel(boolean isCancelBtn) {
                        AnalyticsUtil.logEvent(context, "memberlist_raiseUpperLimit_cancleBtn_click");
                    }

                    @Override
                    public void onConfirm() {
                        AnalyticsUtil.logEvent(context, "memberlist_raiseUpperLimit_buyNowBtn_click");
                        WebPageNavigator.openVipPageStopBack(context);
                    }
                });

                builder.build().show();
            } else {
                showToast(msg);
            }
        } else if (failedCode == 100202) {
            // 对方超过上限
            AnalyticsUtil.logEvent(context, "memberlist_othersUpperLimit_toast");
            showToast(msg);
        }
    }

    @Override
    public void onQuitSuccess() {
        // After leaving, the current team switches to the personal team when one exists. Code 104
        // is then posted and the main page opened.
        Team team = SessionManager.getInstance().getPersonalTeam();
        if (team != null) {
            SessionManager.getInstance().setCurrentTeamId(team.quqiId);
        }
        EventBus.getDefault().post(new CodedResult<>(104));
        ARouter.getInstance().build("/app/main").navigation();
        finish();
    }

    public void showEditNicknameDialog(final int index) {
        final TeamMember.Member member = memberAdapter.getMember(index);
        if (member == null) {
            return;
        }
        InputDialog.Builder builder = new InputDialog.Builder(context);
        builder.setTitle("设置群昵称");
        builder.setText(member.name);
        builder.setHint(member.name);
        // Input is capped at 20 characters, prefilled with the current name and fully selected on
        // focus.
        builder.setMaxLength(20);
        builder.setSelectAllOnFocus(true);
        builder.setCallback(new InputCallback() {
            @Override
            public void onConfirm(InputDialog dialog, String text) {
                // The dialog closes before validation, so an empty name dismisses it and only
                // shows a toast.
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (TextUtils.isEmpty(text)) {
                    showToast("昵称不能为空!");
                    return;
                }
                presenter.modifyMemberName(quqiId, member.passportId, text, index);
            }

            @Override
            public void onCancel() {

            }
        });
        builder.show();
    }
}
