/*
 * Lets the user pick a category for one team and submit it, while showing the team's name, member
 * count and a member preview. initView injects teamId and finds the views, and setupListeners
 * builds the adapter. initData starts the member and type requests, whose callbacks fill those
 * views. Choosing a chip only records selectedType; onActionFour sends it, updates the cached
 * Team, posts two events and closes the screen.
 */
package com.alranix.quqioffice.pages.teamSettings;

import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.TeamMember;
import com.alranix.quqioffice.model.teamType.TeamTypeRes;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.pages.createTeam.TeamTypeChipBuilder;
import com.alranix.quqioffice.pages.createTeam.TeamTypeListener;
import com.alranix.quqioffice.session.SessionManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/app/teamTypeSettings")
public class TeamTypeSettingActivity extends BaseActivity {
    /**
     * Filled from the launching Intent's "QUQI_ID" extra by ARouter.inject in initView.
     */
    @Autowired(name = "QUQI_ID")
    public long teamId;
    private TextView memberCountView;
    private RecyclerView membersRecyclerView;
    private LinearLayout typesContainer;
    private TeamMemberAdapter adapter;
    private Team team;
    /**
     * Set only by the chip listener. It stays null until the user picks a type, which blocks
     * submission.
     */
    private TeamTypeRes.TeamType selectedType;

    /**
     * Starts empty so the adapter can be built before any members arrive.
     */
    private List<TeamMember.Member> members = new ArrayList<>();

    @Override
    protected void onActionFour() {
        super.onActionFour();
        // Blocks submitting before a type is chosen; no request is sent and no loading indicator
        // is shown.
        if (selectedType == null) {
            showToast("请选择类型");
            return;
        }
        showLoading("设置中...");
        RequestController.INSTANCE.setTeamType(selectedType.id, teamId, new HttpCallback() {
            @Override
            public void onException(Throwable e, String message) {
                hideLoading();
                showToastWithFallback(message,"设置群组类型失败");
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                hideLoading();
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                hideLoading();
                // Updates the Team object held by SessionManager in place, so screens reading it
                // see the new type without reloading. Skipped if the team was not cached.
                if (team != null) {
                    team.parentType = selectedType.parentType;
                    team.type = selectedType.id;
                    team.typeName = selectedType.name;
                }
                // Both events are posted before finish, so listeners elsewhere can refresh.
                EventBus.getDefault().post(new CodedResult<>(114));
                EventBus.getDefault().post(new CodedResult<>(104));
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.team_type_setting_layout;
    }

    public void loadMembers() {
        RequestController.INSTANCE.getTeamMember(teamId, new HttpCallback() {
            @Override
            public void onException(Throwable e, String message) {
                showToast(message == null ? "获取成员失败" : message);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                TeamMember res = (TeamMember) response.data;
                if (null != res && res.members != null) {
                    members = res.members;
                    // The count uses the full list size, but the adapter, built without the add
                    // tile, shows at most 5 members. With 12 members the text reads 共12人 and the
                    // grid shows 5.
                    memberCountView.setText("共" + members.size() + "人");
                    adapter.setMembers(members);
                }
            }
        });
    }

    public void loadTeamTypes() {
        RequestController.INSTANCE.getNewTeamTypeList(new HttpCallback() {
            @Override
            public void onException(Throwable e, String message) {
                showToastWithFallback(message,"获取群组类型失败");
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                boolean result = false;
                TeamTypeRes res = (TeamTypeRes) response.data;
                if (null != res && res.teamTypes != null && res.teamTypes.size() > 0) {
                    // The builder fills typesContainer from the type list; the listener only
                    // stores the choice for onActionFour.
                    new TeamTypeChipBuilder(context, res.teamTypes, typesContainer).setListener(new TeamTypeListener() {
                        @Override
                        public void onTypeSelected(TeamTypeRes.TeamType type) {
                            selectedType = type;
                        }
                    });
                    result = true;
                }
                // Reached for a null response or an empty type list, which share the same toast.
                if (!result) {
                    showToast("获取群组类型失败");
                }
            }
        });
    }

    @Override
    protected void setupListeners() {
        // Built without the add-member entry, so the adapter caps the preview at 5 members.
        adapter = new TeamMemberAdapter(context, members, false);
        membersRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The callbacks use adapter and memberCountView, so both must already be set when
        // responses arrive.
        loadMembers();
        loadTeamTypes();
    }

    @Override
    protected void initView() {
        // Must run before getTeamById below, because this call fills teamId.
        ARouter.getInstance().inject(this);
        toolbar.setTitle("设置分类");
        toolbar.setRightTitle("提交");
        memberCountView = findViewById(R.id.tv_member_count);
        membersRecyclerView = findViewById(R.id.rv_members);
        typesContainer = findViewById(R.id.ll_types_container);
        // Five columns match the adapter's cap of 5, so the preview fits one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 5);
        membersRecyclerView.setLayoutManager(gridLayoutManager);
        membersRecyclerView.setNestedScrollingEnabled(false);
        TextView teamNameText = findViewById(R.id.tv_team_name);
        team = SessionManager.getInstance().getTeamById(teamId);
        if (null != team && !TextUtils.isEmpty(team.name)) {
            teamNameText.setText(team.name);
        }
    }
}
