/*
 * Shows the rights list for one of three scopes, chosen by pageType and its tab: 1 for the
 * account, 2 for the personal cloud (queried with personalQuqiId), 3 for a picked group (queried
 * with quqiId). initView reads the launch extras, sets up the views and posts the tab bar setup.
 * Tab clicks and the team picker change pageType or quqiId, then call loadRights and updateTip.
 * loadRights tags each request with a sequence number so only the newest response is shown.
 * showRights gathers private-space and playback-speed entries into header blocks placed before the
 * other rights; tapping such a header opens a management page.
 */
package com.alranix.quqioffice.pages.myRights;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prirevio.library.widget.EEmptyView;
import com.google.android.flexbox.FlexboxLayout;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.Rights;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.DataCache;
import com.alranix.quqioffice.utils.animTabBar.TabBarAnimator;
import com.alranix.quqioffice.widget.picker.LoopPickerPopup;
import com.alranix.quqioffice.widget.picker.PickerNode;
import com.alranix.quqioffice.widget.popMenu.OnMenuItemClickListener;

import java.util.ArrayList;
import java.util.List;

@Route (path = "/app/myRightsList")
public class MyRightsActivity extends BaseActivity implements View.OnClickListener {

    private TextView teamChoiceView;
    private EEmptyView emptyView;
    private RecyclerView recyclerView;

    // Id of the personal team from SessionManager, sent instead of quqiId for pageType 2 requests;
    // stays 0 when there is no personal team.
    public long personalQuqiId;

    @Autowired(name = "PAGE_TYPE")
    public int pageType;

    @Autowired(name = "QUQI_ID")
    public long quqiId;

    private RightsAdapter rightsAdapter;

    private List<Rights> rights;

    private TextView tipView;
    private FlexboxLayout teamChoiceLayout;
    private TabBarAnimator tabBar;
    // Tab views in index order; indexes 0, 1 and 2 correspond to pageType 1, 2 and 3.
    private int[] tabIds = {
            R.id.tv_tab_one,
            R.id.tv_tab_two,
            R.id.tv_tab_three
    };

    // The pageType to return to if the team picker is cancelled after tapping the third tab with
    // no team chosen; -1 means no return is pending.
    private int pendingPageType = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.my_righs_list_layout;
    }

    @Override
    protected void initView() {

        // With the rights tab setting off, the top tab bar is hidden and only the title differs;
        // pageType still comes from the extras.
        if (AppPreferences.getInstance().isRightsTabEnabled()) {
            toolbar.setTitle("我的福利");
        } else {
            toolbar.setTitle("群组云特权");
            findViewById(R.id.cl_top_tab).setVisibility(View.GONE);
        }

        // Must run before updateTip and the pageType checks below, because it fills pageType and
        // quqiId from the launch extras.
        ARouter.getInstance().inject(this);

        tipView = findViewById(R.id.tv_tip);
        teamChoiceLayout = findViewById(R.id.ll_team_choice);
        teamChoiceView = findViewById(R.id.tv_team_choice);
        emptyView = findViewById(R.id.empty_layout);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        updateTip();

        teamChoiceLayout.setVisibility(pageType == 3 ? View.VISIBLE : View.GONE);

        // Posted, so the tabs and their click listeners are set up on a later pass of the UI
        // thread, after initView returns. The switch maps pageType 1, 2, 3 to tab index 0, 1, 2,
        // and any other value falls back to 0.
        teamChoiceLayout.post(new Runnable() {
            @Override
            public void run() {

                int selectedTab = 0;
                TextView[] tabViews = new TextView[tabIds.length];
                View tabLine = findViewById(R.id.tab_line);
                for (int i = 0; i < tabIds.length; ++i) {
                    int tabId = tabIds[i];
                    tabViews[i] = findViewById(tabId);
                    tabViews[i].setOnClickListener(MyRightsActivity.this);
                }

                switch (pageType) {
                    case 1:
                        selectedTab = 0;
                        break;

                    case 2:
                        selectedTab = 1;
                        break;

                    case 3:
                        selectedTab = 2;
                        break;

                    default:
                        selectedTab = 0;
                        break;
                }

                TabBarAnimator.Builder builder = new TabBarAnimator.Builder(context, tabViews, tabLine);
                builder.setSelectedIndex(selectedTab);
                builder.setMode(1);

                tabBar = builder.build();

                // 群组云特权
                if (pageType == 3 && quqiId <= 0) {
                    // Opening straight onto the group tab without a team opens the picker at once.
                    // pendingPageType is not set here, so cancelling leaves the group tab showing
                    // an empty list.
                    teamChoiceView.performClick();
                }
            }
        });

        if (pageType == 3) {

            Team team = SessionManager.getInstance().getTeamById(quqiId);
            if (team != null) {
                teamChoiceView.setText(team.name);
            }
        } else {
            // Non-group pages set the passed id to -1, so a later tap on the third tab sees no
            // team and opens the picker.
            quqiId = -1;
        }

        Team team = SessionManager.getInstance().getPersonalTeam();
        if (team != null) {
            personalQuqiId = team.quqiId;
        }
    }

    @Override
    protected void initData() {

        loadRights();
    }

    // Only the texts change here; the tip's visibility is decided in showRights. An unknown
    // pageType keeps the previous texts.
    public void updateTip() {

        switch (pageType) {
            case 1:
                tipView.setText("以下特权适用于私人云和任意群组");
                emptyView.setMsg("呀！当前帐号还没有特权哟");
                break;

            case 2:
                tipView.setText(getString(R.string.right_tip, "私人云"));
                emptyView.setMsg("呀！当前私人云还没有特权哟");
                break;

            case 3:
                tipView.setText(getString(R.string.right_tip, "本群组，群内成员均可享受"));
                emptyView.setMsg("呀！当前群组还没有特权哟");
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_tab_one:
                tabBar.moveIndicatorTo(0);
                pageType = 1;
                loadRights();
                updateTip();
                teamChoiceLayout.setVisibility(View.GONE);
                break;

            case R.id.tv_tab_two:
                tabBar.moveIndicatorTo(1);
                pageType = 2;
                loadRights();
                updateTip();
                teamChoiceLayout.setVisibility(View.GONE);
                break;

            case R.id.tv_tab_three:
                // 未选择群组时先弹出群组选择，取消后回到原来的页签
                if (quqiId <= 0) {
                    pendingPageType = pageType;
                    teamChoiceView.performClick();
                }
                // The switch to tab 3 and the load happen while the picker is still open. With no
                // team, loadRights shows an empty list without a request until a team is picked.
                tabBar.moveIndicatorTo(2);
                pageType = 3;
                loadRights();
                updateTip();
                teamChoiceLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.tv_team_choice:
                showTeamChooser();
                break;

            default:
                break;
        }
    }

    // Position of the last picked team among the picker nodes, used to preselect it next time; it
    // indexes the filtered node list, not getTeams.
    private int teamIndex = 0;

    public void showTeamChooser() {

        final List<PickerNode> nodes = new ArrayList<>();
        List<Team> teams;
        teams = SessionManager.getInstance().getTeams();
        for (Team team : teams) {

            // Teams whose type is 2 are left out, so node positions can differ from positions in
            // getTeams.
            if (team.type == 2) {
                continue;
            }

            PickerNode node = new PickerNode(team.name, team.quqiId);
            nodes.add(node);
        }

        LoopPickerPopup.PickerBuilder builder = new LoopPickerPopup.PickerBuilder(this, new LoopPickerPopup.PickerCallback() {
            @Override
            public void onSelected(int yearIndex, String yearContent, int monthIndex, String monthContent) {

                // The picker's year column carries the teams, so yearIndex is the chosen node's
                // position; out-of-range indexes are ignored.
                if (nodes == null || nodes.size() <= yearIndex) {
                    return;
                }

                teamIndex = yearIndex;
                PickerNode selectedNode = nodes.get(yearIndex);
                if (selectedNode != null) {

                    // A completed pick clears the pending return, so the group tab stays selected.
                    pendingPageType = -1;
                    quqiId = selectedNode.getId();
                    loadRights();
                    updateTip();

                    if (teamChoiceView != null) {
                        teamChoiceView.setText(selectedNode.getName());
                    }
                }
            }

            @Override
            public void onCancel() {
                // Runs only when the third tab was tapped without a team. pageType goes back to
                // the remembered value, with 1 mapped to the first tab and any other value to the
                // second, and that page is reloaded.
                if (pendingPageType > 0) {
                    pageType = pendingPageType;
                    pendingPageType = -1;
                    if (pageType == 1) {
                        tabBar.moveIndicatorTo(0);
                    } else {
                        tabBar.moveIndicatorTo(1);
                    }
                    loadRights();
                    updateTip();
                    teamChoiceLayout.setVisibility(View.GONE);
                }
            }
        });
        builder.setOptions(nodes);
        builder.setCancelable(false);
        builder.setYearIndex(teamIndex);
        builder.setSingleColumn(true);

        LoopPickerPopup popup = builder.build();
        popup.showAtBottom(this);
    }

    @Override
    protected void setupListeners() {

        rights = new ArrayList<>();
        // The adapter receives the same list that showRights later clears and refills.
        rightsAdapter = new RightsAdapter(context, rights);
        recyclerView.setAdapter(rightsAdapter);

        teamChoiceView.setOnClickListener(this);

        rightsAdapter.setMenuListener(new OnMenuItemClickListener() {
            @Override
            public void onItemClick(int position) {

                Rights currentRight = rightsAdapter.getItem(position);
                if (currentRight == null) {
                    return;
                }

                // Only header rows (itemType 10002) react. An expired header means none of its
                // entries is active, so the tap is ignored.
                if (currentRight.itemType == 10002) {
                    if (currentRight.isExpired) {
                        return;
                    }

                    List<Rights> listData = rightsAdapter.getRights();
                    List<Rights> itemList = new ArrayList<>();
                    // Collects entries from the top of the list while their names start with the
                    // header's name, stopping at the first that does not. This fits the speed
                    // block, which showRights places first: [speed header, level_1, level_2, ...]
                    // gives [header, level_1, level_2].
                    for (Rights item : listData) {
                        if (!item.getName().startsWith(currentRight.getName())) {
                            break;
                        }

                        itemList.add(item);
                    }

                    // 私密空间
                    if (currentRight.getName().startsWith("secret_space")) {
                        ARouter.getInstance().build("/app/privateSpaceManagement").navigation();
                        return;
                    }

                    // Fewer than two means no entries follow the header. Otherwise the header is
                    // removed and the entries go as JSON through DataCache under
                    // "RIGHTS_MANAGER_DATA" to the next page.
                    if (itemList.size() < 2) {
                        return;
                    }

                    itemList.remove(0);
                    DataCache.getInstance().saveData("RIGHTS_MANAGER_DATA", MyAppAgent.getInstance().getGson().toJson(itemList));

                    ARouter.getInstance().build("/app/speedRateManagerPage").navigation();
                }
            }
        });

        emptyView.setIcon(R.drawable.ic_rights_empty);
        emptyView.setButtonVisible(false);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Publishes the current quqiId as the session's current team each time the page resumes.
        // On pages opened outside the group tab this stays -1 until a team is picked.
        SessionManager.getInstance().setCurrentTeamId(quqiId);
    }

    // Incremented on every load; only the latest request may update the list.
    private int rightsRequestSeq = 0;

    public void loadRights() {

        // For example, tapping tab two and then tab one sends requests 1 and 2; if request 1
        // answers last, 1 != 2 and it is ignored. The group page without a team also bumps the
        // counter, so an older response cannot overwrite its empty list. pageType 2 sends
        // personalQuqiId; the other pages send quqiId, which is -1 on the account page unless a
        // team was picked.
        final int requestSeq = ++rightsRequestSeq;
        if (pageType == 3 && quqiId <= 0) {
            hidePageLoading();
            showRights(null);
            return;
        }

        showPageLoading();
        RequestController.INSTANCE.getMyRightsList(pageType, pageType == 2 ? personalQuqiId : quqiId, new HttpCallback() {
            @Override
            public void onException(Throwable exception, String message) {

                if (requestSeq != rightsRequestSeq) {
                    return;
                }
                hidePageLoading();
                showToast(message == null ? "获取失败" : message);
            }

            @Override
            public void onFailed(int errorCode, String message) {

                if (requestSeq != rightsRequestSeq) {
                    return;
                }
                hidePageLoading();
                showToast(message);
            }

            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                if (requestSeq != rightsRequestSeq) {
                    return;
                }
                hidePageLoading();
                // The data is cast to a list of Rights; null becomes an empty list in showRights.
                showRights((List<Rights>) response.data);
            }
        });
    }

    public void showRights(List<Rights> data) {

        // this.rights is the list the adapter was built with, so it is cleared in place rather
        // than replaced.
        if (this.rights == null) {
            this.rights = new ArrayList<>();
        } else {
            this.rights.clear();
        }

        if (data == null) {
            data = new ArrayList<>();
        }

        long currentTime = System.currentTimeMillis();

        List<Rights> secretRights = new ArrayList<>();
        // Synthetic header rows start expired and become active only if at least one matching
        // entry is unexpired.
        Rights secretRight = new Rights("secret_space", "私密空间", 10002);
        secretRights.add(secretRight);
        secretRight.isExpired = true;

        List<Rights> speedRateRights = new ArrayList<>();
        Rights speedRight = new Rights("playable_vod_speed_level_", "倍速播放", 10002);
        speedRateRights.add(speedRight);
        speedRight.isExpired = true;

        for (Rights item : data) {

            // 私密空间
            if (item.getName().equals(secretRight.getName())) {
                // An entry is expired unless forever is set, when its start is not before its end
                // or its end, in milliseconds, is not after now. For example, end = now - 1 means
                // expired, and forever means never expired. Matching entries get itemType 101.
                item.isExpired = !item.forever && (item.getStartTime() >= item.getEndTime() || item.getEndTime() <= currentTime);
                if (!item.isExpired) {
                    secretRight.isExpired = false;
                }

                item.itemType = 101;
                secretRights.add(item);
                continue;
            }

            // 倍速播放
            if (item.getName().startsWith(speedRight.getName())) {
                item.isExpired = !item.forever && (item.getStartTime() >= item.getEndTime() || item.getEndTime() <= currentTime);
                if (!item.isExpired) {
                    speedRight.isExpired = false;
                }

                item.itemType = 101;
                speedRateRights.add(item);
                continue;
            }

            // All other rights get the same expiry test and stay as ordinary rows in response
            // order.
            item.isExpired = !item.forever && (item.getStartTime() >= item.getEndTime() || item.getEndTime() <= currentTime);
            item.itemType = 0;
            this.rights.add(item);
        }

        // For private space, only its header followed by a 10001 row is inserted at the top; the
        // entries gathered in secretRights only decide whether the block appears.
        if (secretRights.size() > 1) {
            this.rights.add(0, new Rights(10001));
            this.rights.add(0, secretRight);
        }

        // The speed block (header, entries, then a 10001 row) is inserted after the private-space
        // rows, so it ends up first: [speed header, speed entries, 10001, private-space header,
        // 10001, others].
        if (speedRateRights.size() > 1) {
            speedRateRights.add(new Rights(10001));
            this.rights.addAll(0, speedRateRights);
        }

        rightsAdapter.replaceRights(this.rights);
        // An empty result shows the empty view and hides the tip.
        emptyView.setVisibility(this.rights.size() <= 0 ? View.VISIBLE : View.GONE);
        tipView.setVisibility(this.rights.size() <= 0 ? View.GONE : View.VISIBLE);
    }
}
