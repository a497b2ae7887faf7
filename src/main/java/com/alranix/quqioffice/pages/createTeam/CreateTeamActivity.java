/*
 * Runs the create-team screen: the user enters a name and picks either a super team, which needs a
 * star member (VIP type 4), or a normal team, which needs a type chosen from server-loaded chips.
 * initData starts the VIP, config and type-list requests. VIP state sets the default mode, and the
 * name plus the chosen type decide whether the toolbar's right title is enabled. After createTeam
 * succeeds, TeamCheckCallback polls createTeamCheck every second. Then openCreatedTeam waits up to
 * 20 seconds for the session to hold the team before opening it. One shared Handler runs both
 * delay loops and is cleared in onDestroy.
 */
package com.alranix.quqioffice.pages.createTeam;

import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.CreateTeamConfig;
import com.alranix.quqioffice.model.CreateTeamRes;
import com.alranix.quqioffice.model.VipInfo;
import com.alranix.quqioffice.model.teamType.TeamTypeRes;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.VipInfoLoader;
import com.alranix.quqioffice.util.ViewUtils;
import com.alranix.quqioffice.util.WebPageNavigator;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.utils.channelSDK.ChannelTracker;
import com.alranix.quqioffice.widget.CommonDialog;

import app.callback.DialogCallback;

@Route(path = "/app/createTeam")
public class CreateTeamActivity extends BaseActivity implements View.OnClickListener {
    private EditText etTeamName;
    private LinearLayout llTypesContainer;
    private ViewGroup clSuperTeam;
    private ViewGroup clNormalTeam;
    private ViewGroup llTeamTypeArea;
    private TextView tvSuperStorageMsg;
    private TextView tvSuperMemberCount;
    private TextView tvNormalStorageMsg;
    private TextView tvNormalMemberCount;
    private ViewGroup clSuperTip;
    private ImageView ivSuperDot;
    private ImageView ivNormalDot;
    private TextView tvSuperTip;

    /**
     * Starts true, so star members stay in super mode, while loadVipState(true) moves every other
     * user to normal mode.
     */
    private boolean isSuperTeam = true; // 是否是超级群组
    /**
     * True only when the VIP type is 4. If the VIP request fails, it falls back to the VIP type
     * stored in the session.
     */
    private boolean isStarMember; // 是否是星耀会员
    /**
     * Package-visible because TeamCheckCallback posts its retries on it and recreates it when it
     * is null. It is created in setupListeners and cleared in onDestroy.
     */
    Handler handler;
    /**
     * Milliseconds already spent in openCreatedTeam waiting for the session to list the new team.
     * It grows by 1000 per retry and is reset to 0 before navigating.
     */
    private int waitedMillis = 0;
    /**
     * Raw VIP type. It is -1 when the VIP info comes back null, and it keeps its earlier value
     * when the VIP request fails.
     */
    private int vipType;
    /**
     * The chip picked in normal mode. It stays null until the user taps one, and while it is null
     * a normal team cannot be submitted.
     */
    private TeamTypeRes.TeamType selectedType;

    /**
     * Reloads VIP state with selectDefault false, so only isStarMember and vipType change and the
     * mode the user chose stays as it is.
     */
    @Override
    protected void onResumeAgain() {
        super.onResumeAgain();
        loadVipState(false);
    }

    /**
     * Checks run in this order: a normal team without a type shows a toast, a super team for a
     * non-star member shows an upgrade dialog, and an empty trimmed name returns silently. Only
     * then does the request start.
     */
    @Override
    protected void onActionFour() {
        super.onActionFour();
        AnalyticsUtil.logEvent(context,"createpg_submitBtn_click");
        /* 创建群组 */
        String teamName = etTeamName.getText().toString().trim();
        if (!isSuperTeam && selectedType == null) {
            showToast("请选择群组类型");
            return;
        }
        // Runs before the name check, so a non-star member gets the upgrade prompt even when the
        // name is empty.
        if (isSuperTeam && !isStarMember) {
            CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
            builder.setTitle("");
            builder.setMessage(Html.fromHtml("<b>仅星耀会员可创建超级群组，您还不是星耀会员。</b>"));
            builder.setConfirmText("立即开通");
            builder.setCancelText("我再想想");
            builder.setCallback(new DialogCallback() {
                @Override
                public void onConfirm() {
                    WebPageNavigator.openVipPageStopBack(context);
                }

                @Override
                public void onCancel(boolean byBack) {

                }
            });
            builder.build().show();
            return;
        }

        // Returns without a message. refreshSubmitEnabled also marks the toolbar title disabled
        // for an empty trimmed name.
        if (TextUtils.isEmpty(teamName)) {
            return;
        }
        showLoading("创建中...");
        // Super teams send type id 0. In normal mode selectedType is non-null here because of the
        // first check. The loader stays visible through all the polling until openCreatedTeam
        // navigates or a check fails.
        RequestController.INSTANCE.createTeam(teamName, isSuperTeam ? 0 : selectedType.id, false, isSuperTeam, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                CreateTeamRes res = (CreateTeamRes) response.data;
                // A positive quqiId or a positive companyId counts as accepted. Polling then
                // always uses quqiId.
                if (res != null && (res.quqiId > 0 || res.companyId > 0)) {
                    checkTeamCreated(res.quqiId);
                } else {
                    hideLoading();
                    showToast("创建群组失败");
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                hideLoading();
                // Only a normal-team request by a non-star member that fails with code 100002 gets
                // the upgrade dialog. Every other failure shows the server message as a toast.
                if (isSuperTeam || code != 100002 || vipType == 4) {
                    showToast(errorMsg);
                    return;
                }
                AnalyticsUtil.logEvent(context, "createpg_otherGroup_promotePopup_window");
                CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
                builder.setTitle("提示");
                builder.setMessage("您拥有的群组数量已达到上限，开通星耀会员最多可创建3个超级群组和30个普通群组");
                builder.setCancelText("我再想想");
                builder.setConfirmText("立即开通");
                builder.setCallback(new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        AnalyticsUtil.logEvent(context, "createpg_otherGroup_promotePopup_buyNow_click");
                        WebPageNavigator.openVipPageStopBack(context);
                    }

                    @Override
                    public void onCancel(boolean byBack) {

                    }
                });
                builder.build().show();
            }

            @Override
            public void onException(Throwable t, String msg) {
                hideLoading();
                showToast(msg == null ? "创建群组失败" : msg);
            }
        });
    }

    /**
     * Builds the type chips into llTypesContainer from the server list. A missing or empty list
     * shows a toast and leaves no chips, so a normal team can't get a type. Tapping a chip stores
     * the type and re-evaluates the submit state.
     */
    public void loadTeamTypes() {
        RequestController.INSTANCE.getTeamTypeList(new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                TeamTypeRes res = (TeamTypeRes) response.data;
                if (res == null || res.teamTypes == null || res.teamTypes.size() <= 0) {
                    showToast("获取群组类型失败");
                    return;
                }
                TeamTypeChipBuilder builder = new TeamTypeChipBuilder(context, res.teamTypes, llTypesContainer);
                builder.setListener(new TeamTypeListener() {
                    @Override
                    public void onTypeSelected(TeamTypeRes.TeamType type) {
                        selectedType = type;
                        refreshSubmitEnabled();
                    }
                });
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onException(Throwable t, String msg) {
                showToast(msg == null ? "获取群组类型失败" : msg);
            }
        });
    }

    /**
     * Super mode needs only a non-blank name, while normal mode also needs a selected type. For
     * example, a name of "  " trims to empty and stays disabled in both modes. Returns early while
     * the name field is not yet bound.
     */
    public void refreshSubmitEnabled() {
        if (etTeamName == null) return;
        if (isSuperTeam) {
            boolean enable = etTeamName.getText().toString().trim().length() > 0;
            ViewUtils.setEnabledState(toolbar.getRightTitle(), enable);
        } else {
            boolean enable = etTeamName.getText().toString().trim().length() > 0 && selectedType != null;
            ViewUtils.setEnabledState(toolbar.getRightTitle(), enable);
        }
    }

    /**
     * Makes the same view changes as tapping the normal-team card, but logs no analytics. It is
     * skipped for star members, who keep super mode as their default.
     */
    public void selectOtherGroupMode() {
        if (isStarMember) return;
        isSuperTeam = false;
        llTeamTypeArea.setVisibility(View.VISIBLE);
        ivNormalDot.setVisibility(View.VISIBLE);
        ivSuperDot.setVisibility(View.INVISIBLE);
        clSuperTip.setVisibility(View.GONE);
        refreshSubmitEnabled();
    }

    /**
     * Fills the member-count and storage labels on both cards and the super-team tip from the
     * server config. A null config leaves the labels unchanged.
     */
    public void initConfig() {
        RequestController.INSTANCE.getCreateTeamConfig(new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                CreateTeamConfig config = (CreateTeamConfig) response.data;
                if (config == null) return;
                tvNormalMemberCount.setText(config.getNormalTeam().getMaxMemberCount());
                tvNormalStorageMsg.setText(config.getNormalTeam().getMaxStorageSize());

                tvSuperMemberCount.setText(config.getSuperTeam().getMaxMemberCount());
                tvSuperStorageMsg.setText(config.getSuperTeam().getMaxStorageSize());
                tvSuperTip.setText(config.getSuperTeam().getEncryptedSpaceTip());
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onException(Throwable t, String msg) {
                showToast(msg == null ? "获取群组类型失败" : msg);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.create_team_activity_layout;
    }

    @Override
    protected void initData() {
        loadVipState(true);
        initConfig();
        loadTeamTypes();
    }

    @Override
    protected void initView() {
        AnalyticsUtil.logEvent(context, "homepg__createGroup_click");
        toolbar.setTitle("创建群组");
        toolbar.setLeftIconVisible(View.VISIBLE);
        toolbar.setRightTitle("完成");
        ViewUtils.setEnabledState(toolbar.getRightTitle(), false);
        etTeamName = findViewById(R.id.et_team_name);
        llTypesContainer = findViewById(R.id.ll_types_container);
        llTeamTypeArea = findViewById(R.id.ll_team_type_area);
        clSuperTeam = findViewById(R.id.cl_super_team);
        tvSuperStorageMsg = findViewById(R.id.tv_super_storage_msg);
        tvSuperMemberCount = findViewById(R.id.tv_super_member_count);
        clNormalTeam = findViewById(R.id.cl_normal_team);
        tvNormalStorageMsg = findViewById(R.id.tv_normal_storage_msg);
        tvNormalMemberCount = findViewById(R.id.tv_normal_member_count);
        ivSuperDot = findViewById(R.id.iv_super_dot);
        ivNormalDot = findViewById(R.id.iv_normal_dot);
        clSuperTip = findViewById(R.id.cl_super_tip);
        tvSuperTip = findViewById(R.id.tv_super_tip);

        // Hidden at start because isSuperTeam starts true. Only normal mode shows the type area.
        llTeamTypeArea.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cl_normal_team) { // 普通群组
            AnalyticsUtil.logEvent(context,"createpg_otherGroup_click");
            isSuperTeam = false;
            llTeamTypeArea.setVisibility(View.VISIBLE);
            ivNormalDot.setVisibility(View.VISIBLE);
            ivSuperDot.setVisibility(View.INVISIBLE);
            clSuperTip.setVisibility(View.GONE);
            refreshSubmitEnabled();
        } else if (id == R.id.cl_super_team) { // 超级群组
            AnalyticsUtil.logEventWithLabel(context,"createpg_superGroup_click",String.valueOf(vipType));
            isSuperTeam = true;
            llTeamTypeArea.setVisibility(View.GONE);
            ivNormalDot.setVisibility(View.INVISIBLE);
            ivSuperDot.setVisibility(View.VISIBLE);
            clSuperTip.setVisibility(View.VISIBLE);
            refreshSubmitEnabled();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending check retries and wait steps so they don't run after the screen is
        // destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void setupListeners() {
        // Created here so both polling loops have a Handler. openCreatedTeam and TeamCheckCallback
        // also create one if it is null.
        handler = new Handler();
        /* 默认让输入框获取焦点 */
        etTeamName.requestFocus();
        etTeamName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshSubmitEnabled();
            }
        });
        clSuperTeam.setOnClickListener(this);
        clNormalTeam.setOnClickListener(this);
        // Sets the initial enabled state before any typing happens.
        refreshSubmitEnabled();
    }

    /**
     * 加载VIP状态
     */
    public void loadVipState(final boolean selectDefault) {
        showPageLoading();
        VipInfoLoader.requestVipInfo(new VipInfoLoader.VipCallback() {
            @Override
            public void onVipInfoLoaded(VipInfo vipInfo) {
                hidePageLoading();
                if (vipInfo == null) {
                    isStarMember = false;
                    vipType = -1;
                } else {
                    vipType = vipInfo.getType();
                    isStarMember = vipInfo.getType() == 4;
                }
                if (selectDefault) {
                    selectOtherGroupMode();
                }
            }

            @Override
            public void onVipLoadFailed(String errorMsg) {
                hidePageLoading();
                // Falls back to the session's cached VIP type. vipType itself keeps its previous
                // value.
                isStarMember = SessionManager.getInstance().getVipType() == 4;
                if (selectDefault) {
                    selectOtherGroupMode();
                }
            }
        });
    }

    /**
     * Checks the local session once a second for the new team and stops waiting after 20 seconds.
     * For example, if the team never appears, the 20th retry raises waitedMillis to 20000 and
     * navigation happens anyway, after 21 checks in total.
     */
    public void openCreatedTeam(final long teamId) {
        // 最多等待20秒，直到本地能取到新建的群组
        if (SessionManager.getInstance().getTeamById(teamId) != null || waitedMillis >= 20 * 1000) {
            waitedMillis = 0;
            hideLoading();
            showToast("创建成功");
            AnalyticsUtil.logEvent(context, isSuperTeam ? "createSuperGroup_success" : "createOtherGroup_success");

            // 成功
            ChannelTracker.track(context, "createTeam");
            ARouter.getInstance()
                    .build("/app/superFileListActivity")
                    .withLong("QUQI_ID", teamId)
                    .withLong("NODE_ID", 0L)
                    .navigation();
            // Closes this screen so going back from the file list does not return to the form.
            finish();
        } else {
            if (handler == null) handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    waitedMillis += 1000;
                    openCreatedTeam(teamId);
                }
            }, 1000L);
        }
    }

    /**
     * Starts or repeats the server-side readiness check. TeamCheckCallback schedules this again
     * through RetryCheckTask until it gets isSuccess 1.
     */
    public void checkTeamCreated(final long teamId) {
        RequestController.INSTANCE.createTeamCheck(teamId, new TeamCheckCallback(this, teamId));
    }
}
