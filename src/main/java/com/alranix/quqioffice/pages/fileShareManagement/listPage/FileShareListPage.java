/*
 * Lists the user's file shares page by page, filtered by a chosen team, with a batch mode for
 * cancelling shares or copying links. setupListeners creates the presenter, and initData uses it
 * to load the team list and the first page for all teams, so setupListeners must run before
 * initData. Scrolling to the last item requests the next page; choosing a team resets paging and
 * reloads. Selection state is reported back through showShares, which derives batchMode. Tapping a
 * share opens the detail page with request code 1, and onActivityResult removes the share when the
 * detail page reports it cancelled.
 */
package com.alranix.quqioffice.pages.fileShareManagement.listPage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prirevio.library.widget.EEmptyView;
import com.prirevio.library.widget.bannerView.BannerBuilder;
import com.prirevio.library.widget.batchOperationView.BatchOperationListener;
import com.prirevio.library.widget.batchOperationView.BatchOperationView;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.listeners.OnIndexSelectedListener;
import com.alranix.quqioffice.model.FileShare;
import com.alranix.quqioffice.model.HasShareTeam;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.widget.CommonDialog;
import com.alranix.quqioffice.widget.picker.PickerNode;
import com.alranix.quqioffice.widget.picker.LoopPickerPopup.PickerBuilder;
import com.alranix.quqioffice.widget.picker.LoopPickerPopup.PickerCallback;
import com.alranix.quqioffice.widget.popMenu.OnMenuItemClickListener;
import app.callback.DialogCallback;
import app.util2.ClipboardHelper;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/app/fileShareListPage")
public class FileShareListPage extends BaseActivity implements FileShareListPageView {

    private TextView sourceView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EEmptyView emptyView;
    private BatchOperationView batchView;

    private FileShareAdapter adapter;
    private FileShareListController presenter;

    /**
     * Null until showShareTeams delivers them. While null, the chooser does nothing and
     * getTeamName returns "-".
     */
    private List<HasShareTeam.Team> teams;
    /**
     * Picker row chosen last; row 0 is the all-teams entry.
     */
    private int teamIndex = 0;
    /**
     * 0 means all teams. Each next-page request uses this value.
     */
    private long teamId;
    /**
     * Reset to 0 on a team change and incremented once per scroll-triggered load.
     */
    private int pageIndex = 0;
    /**
     * Cleared while a next-page request is pending and set again by showFileShares.
     */
    private boolean canLoadMore = true;
    /**
     * True whenever any item is selected, as derived in showShares.
     */
    private boolean batchMode;


    public void showTeamChooser() {
        if (teams == null)
            return;
        final List<PickerNode> nodes = new ArrayList<>();
        // Row 0 carries id 0L for all teams, the same id initData loads with. For example, teams
        // A(7) and B(9) give rows [all(0), A(7), B(9)], and picking row 2 loads team 9.
        nodes.add(new PickerNode("全部群组", 0L));
        for (HasShareTeam.Team team : teams) {
            // Shows a suffix for teams whose isMember is not 1. getTeamName returns the suffixed
            // name too.
            String name = team.isMember == 1 ? team.name : team.name + " (已退出)";
            nodes.add(new PickerNode(name, team.quqiId));
        }
        PickerBuilder builder = new PickerBuilder(this, new PickerCallback() {

            @Override
            public void onSelected(int index1, String key1, int index2, String key2) {
                emptyView.setVisibility(View.GONE);
                teamIndex = index1;
                sourceView.setText("分享来源：" + key1);
                // An index past the rows falls back to all teams.
                if (nodes.size() <= index1) {
                    teamId = 0L;
                } else {
                    teamId = nodes.get(index1).getId();
                }
                // A new team starts again from the first page.
                pageIndex = 0;
                presenter.loadFileShares(teamId, pageIndex);
            }

            @Override
            public void onCancel() {

            }
        });
        builder.setOptions(nodes);
        builder.setCancelable(false);
        builder.setSingleColumn(true);
        builder.setYearIndex(teamIndex);
        builder.build().showAtBottom(this);
    }

    @Override
    protected void initData() {
        // The team list arrives asynchronously, so the chooser stays inert until showShareTeams
        // runs.
        presenter.loadHasShareTeams();
        presenter.loadFileShares(0L, pageIndex);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.file_share_list_layout;
    }

    @Override
    protected void initView() {
        toolbar.setTitle("我的分享");
        sourceView = findViewById(R.id.tv_team_chooser);
        recyclerView = findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.empty_layout);
        batchView = findViewById(R.id.batch_layout);
        batchView.setTargetView(recyclerView);
        // Tab order matters: index 0 is cancel and index 1 is copy link, matching onTabClick and
        // setTabEnabled(1, ...).
        BannerBuilder[] tabs = new BannerBuilder[2];
        BannerBuilder cancelTab = BannerBuilder.create();
        cancelTab.setSubtitle("取消分享");
        cancelTab.setImageRes(R.drawable.ic_set_invalid);
        tabs[0] = cancelTab;
        BannerBuilder copyTab = BannerBuilder.create();
        copyTab.setSubtitle("复制链接");
        copyTab.setImageRes(R.drawable.ic_copy_share_link_selector);
        tabs[1] = copyTab;
        batchView.setBottomTabs(tabs);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        emptyView.setIcon(R.drawable.ic_file_share_list_empty);
        emptyView.setMsg("请先选择分享所在的群组（含私人云）");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;
        // Request code 1 matches the navigation from the item click. Only deletions are handled,
        // and NODE_ID holds the share code to remove.
        if (requestCode == 1) {
            Bundle bundle = data.getExtras();
            if (bundle == null)
                return;
            boolean delete = bundle.getBoolean("IS_DELETE");
            if (!delete)
                return;
            String nodeId = bundle.getString("NODE_ID");
            presenter.removeShare(nodeId);
        }
    }

    @Override
    public void onBackPressed() {
        // In batch mode, back clears the selection instead of closing the page.
        if (batchMode) {
            presenter.selectAll(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void showNoMoreData() {
        adapter.setFooterName(getString(R.string.no_more));
    }

    @Override
    public void showShareTeams(List<HasShareTeam.Team> teams) {
        this.teams = teams;
    }

    @Override
    protected void setupListeners() {
        AnalyticsUtil.logEvent(context, "mySharePage_visit");
        // Created here because initData and all the listeners below call it.
        presenter = new FileShareListWeakView(this);
        adapter = new FileShareAdapter(context, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        sourceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtil.logEvent(context, "mySharePage_source_click");
                // The team chooser is disabled while items are selected.
                if (batchMode)
                    return;
                showTeamChooser();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling has stopped, no page request is pending,
                // batch mode is off, and layoutManager.findLastCompletelyVisibleItemPosition() equals the adapter's last index.
                if (newState != RecyclerView.SCROLL_STATE_IDLE || !canLoadMore)
                    return;
                if (batchMode)
                    return;
                if (adapter.getItemCount() <= 0)
                    return;
                int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                if (lastPosition != adapter.getItemCount() - 1)
                    return;
                // Clearing canLoadMore keeps later idle events from requesting another page before
                // this one arrives. For example, with 20 rows and position 19 fully visible, page
                // 1 is requested once.
                adapter.setFooterName(getString(R.string.loading));
                canLoadMore = false;
                pageIndex++;
                presenter.loadFileShares(teamId, pageIndex);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        adapter.setPopMenuListener(new OnMenuItemClickListener() {
            @Override
            public void onItemClick(int index) {
                if (batchMode)
                    return;
                final FileShare share = adapter.getShare(index);
                // Ignored in batch mode, for a missing row, or for rows of item type 6660.
                if (share == null || share.getItemType() == 6660)
                    return;
                // Request code 1 lets onActivityResult recognise the detail page's result; the
                // share code travels as NODE_ID.
                ARouter.getInstance().build("/app/fileShareDetailPage")
                        .withLong("QUQI_ID", share.getQuqiId())
                        .withString("NODE_ID", share.getShareCode())
                        .withString("FILE_TYPE", share.getFileType())
                        .withString("TEAM_NAME", getTeamName(share.getQuqiId()))
                        .navigation(FileShareListPage.this, 1);
            }
        });
        adapter.setCheckListener(new OnIndexSelectedListener() {
            @Override
            public void onIndexSelected(int index) {
                // The presenter owns the selection and reports the result through showShares.
                presenter.toggleItem(index);
            }
        });
        batchView.setOnBatchOperationListener(new BatchOperationListener() {
            @Override
            public void onTabClick(int index) {
                // Tab 0 cancels the selected shares; any other tab copies the link.
                if (index == 0) {
                    AnalyticsUtil.logEvent(context, "mySharePage_cancel_click");
                    presenter.batchDeleteShares();
                    return;
                }
                AnalyticsUtil.logEvent(context, "mySharePage_copy_click");
                presenter.copyLink();
            }

            @Override
            public void onLeftClick() {
                presenter.selectAll(false);
            }

            @Override
            public void onRightClick() {
                // The select-all flag shown by the batch view is passed to the presenter as the
                // new selection state.
                presenter.selectAll(batchView.isSelectAllShown());
            }

            @Override
            public void onCenterClick() {

            }
        });
    }

    @Override
    public void onDeleteSuccess() {
        showToast("取消成功");
        AnalyticsUtil.logEventWithLabel(context, "cancelShare_success", "我的分享");
    }

    @Override
    public void showShareLink(String link) {
        // Puts the link delivered by the presenter on the clipboard.
        ClipboardHelper helper = ClipboardHelper.create(context, link);
        helper.copyToClipboard();
    }

    @Override
    public void showFileShares(List<FileShare> shares) {
        // Any delivered page re-enables scroll loading, including an empty one.
        canLoadMore = true;
        updateEmptyView(shares);
        adapter.refreshShares(shares, batchMode);
    }

    public void updateEmptyView(List<FileShare> shares) {
        // Null or empty lists switch to the generic empty state, replacing the team prompt set in
        // initView.
        if ((shares == null || shares.size() <= 0)) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setIcon(R.drawable.empty_common_icon);
            emptyView.setMsg(R.string.default_empty_msg);
            return;
        }
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Searches the loaded teams linearly and adds the same left-team suffix as the chooser.
     * Returns "-" if teams are not loaded or none matches.
     */
    public String getTeamName(long teamId) {
        if (teams == null || teams.size() == 0)
            return "-";
        for (HasShareTeam.Team team : teams) {
            if (team.quqiId == teamId) {
                return team.isMember == 1 ? team.name : team.name + " (已退出)";
            }
        }
        return "-";
    }

    @Override
    public void showShares(List<FileShare> shares, int selectedCount, boolean allSelected) {
        // For example, 0 selected hides the batch bar and leaves batch mode; 2 selected shows it
        // and disables the copy tab.
        batchMode = selectedCount > 0;
        batchView.setBottomBarVisible(batchMode);
        batchView.setAllSelected(allSelected);
        batchView.setCenterText("已选择" + selectedCount + "个分享链接");
        batchView.setVisibility(batchMode ? View.VISIBLE : View.GONE);
        // Copy link is enabled only when at most one share is selected.
        batchView.setTabEnabled(1, selectedCount <= 1);
        adapter.refreshShares(shares, batchMode);
        updateEmptyView(shares);
    }

    @Override
    public void showConfirmDialog(DialogCallback callback) {
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
        builder.setTitle("取消分享");
        builder.setMessage("取消分享后，对应分享将从列表中清除，且无法继续访问，是否继续？");
        builder.setCallback(callback);
        builder.build().show();
    }
}
