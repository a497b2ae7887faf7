/*
 * Shows a team's recycle bin and lets the user restore files or delete them permanently. initView
 * injects teamId from the intent, registers with EventBus and builds the bottom batch bar, whose
 * tabs depend on whether the session marks the user as admin of that team. setupListeners creates
 * the presenter and adapter; initData then asks the presenter to load, and the presenter answers
 * through the RecycleBinActivityView methods. Restore and delete outcomes arrive as CodedResult
 * events 507 and 508, which clear the selection and reload on success.
 */
package com.alranix.quqioffice.pages.recycleBin;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.prirevio.library.widget.EEmptyView;
import com.prirevio.library.widget.bannerView.BannerBuilder;
import com.prirevio.library.widget.batchOperationView.BatchOperationListener;
import com.prirevio.library.widget.batchOperationView.BatchOperationView;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.http.socket.res.FileOperateRes;
import com.alranix.quqioffice.model.RecycleData;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.fileoperation.FileOperation;

import app.callback.IndexCallback;
import app.util2.StatusBarUtils;
import app.callback.DialogCallback;
import app.dialog.CommonDialog.CommonDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.alibaba.android.arouter.launcher.ARouter;
import org.greenrobot.eventbus.EventBus;

@Route(path = "/app/recyclerPage")
public class RecyclerActivity extends BaseActivity implements RecycleBinActivityView {

    private RecycleBinAdapter adapter;
    private RecyclerView recyclerView;
    private BatchOperationView batchView;
    private RecycleBinPresenter presenter;
    private EEmptyView emptyView;
    /**
     * Stays 0 when the intent has no extra, and initData treats 0 as invalid.
     */
    @Autowired(name = "QUQI_ID")
    public long teamId;
    /**
     * Decides both the tab layout and what tab index 0 means in onBottomTabClick.
     */
    private boolean isAdmin;

    @Override
    protected int getLayoutId() {
        return R.layout.recycle_activity_layout;
    }

    @Override
    protected void initView() {
        // Must run before teamId is read below, since this injection is what assigns it.
        ARouter.getInstance().inject(this);
        // Paired with the unregister in onDestroy, so the subscription lasts for the activity's
        // whole life.
        EventBus.getDefault().register(this);
        toolbar.setLeftIconVisible(View.VISIBLE);
        toolbar.setTitle("回收站");
        recyclerView = findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.empty_layout);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        batchView = findViewById(R.id.batch_layout);
        batchView.setTargetView(recyclerView);

        Team team = SessionManager.getInstance().getTeamById(teamId);
        // A team missing from the session counts as non-admin, so such users only get the restore
        // tab.
        isAdmin = team != null && team.isAdmin == 1;

        if (isAdmin) {
            BannerBuilder[] tabs = new BannerBuilder[2];
            BannerBuilder deleteTab = BannerBuilder.create();
            deleteTab.setTitleRes(R.string.recycle_delete);
            deleteTab.setImageRes(R.drawable.selector_completely_delete_icon);
            tabs[0] = deleteTab;
            BannerBuilder restoreTab = BannerBuilder.create();
            restoreTab.setTitleRes(R.string.recycle_restore);
            restoreTab.setImageRes(R.drawable.selector_restore_icon);
            tabs[1] = restoreTab;
            batchView.setBottomTabs(tabs);
        } else {
            BannerBuilder[] tabs = new BannerBuilder[1];
            BannerBuilder restoreTab = BannerBuilder.create();
            restoreTab.setTitleRes(R.string.recycle_restore);
            restoreTab.setImageRes(R.drawable.selector_restore_icon);
            tabs[0] = restoreTab;
            batchView.setBottomTabs(tabs);
        }

        batchView.setOnBatchOperationListener(new BatchOperationListener() {
            @Override
            public void onTabClick(int index) {
                onBottomTabClick(index);
            }

            @Override
            public void onLeftClick() {
                // The left control passes true to refreshData and the right control passes false.
                presenter.refreshData(true);
            }

            @Override
            public void onRightClick() {
                presenter.refreshData(false);
            }

            @Override
            public void onCenterClick() {
            }
        });
    }

    /**
     * Maps a tab index to an action. For example, an admin tapping index 1 or a non-admin tapping
     * index 0 restores via deleteItems(true); only an admin's index 0 opens the confirmation
     * dialog, which deletes with deleteItems(false) on confirm.
     */
    public void onBottomTabClick(int index) {
        // for admins the first tab permanently deletes, so ask for confirmation first
        if (isAdmin && index == 0) {
            CommonDialogBuilder builder = new CommonDialogBuilder(context);
            builder.setTitle("删除");
            builder.setMessage("是否删除此文件");
            builder.setListener(new DialogCallback() {
                @Override
                public void onConfirm() {
                    presenter.deleteItems(false);
                }

                @Override
                public void onCancel(boolean isProtocal) {
                }
            });
            // The return keeps the delete path from falling through to the restore call;
            // cancelling does nothing.
            builder.create();
            return;
        }
        presenter.deleteItems(true);
    }

    @Override
    protected void initData() {
        // A missing or non-positive team id closes the page before any loading starts.
        if (teamId <= 0) {
            finish();
            return;
        }
        showPageLoading();
        SessionManager.getInstance().setCurrentTeamId(teamId);
        presenter.loadFiles(teamId);
    }

    @Override
    protected void setupListeners() {
        // Must be assigned before initData calls loadFiles on it; the presenter receives this
        // activity as its view.
        presenter = new RecycleBinPresenter2(this);
        adapter = new RecycleBinAdapter(context, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new IndexCallback() {
            @Override
            public void onIndex(int position) {
                presenter.onItemClick(position);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the batch bar is showing, back resets the selection instead of leaving the page.
        if (batchView.isShowing()) {
            presenter.refreshData(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult result) {
        if (result == null) {
            return;
        }
        switch (result.code) {
            case 507:
                hideLoading();
                // A null payload and a non-zero err both count as failure; res.msg is shown, with
                // the restore-failed string as the fallback.
                FileOperateRes res = (FileOperateRes) result.data;
                if (res == null) {
                    showToastRes(R.string.file_restore_failed);
                } else if (res.err != 0) {
                    showToastWithFallback(res.msg, getString(R.string.file_restore_failed));
                } else {
                    // On success the selection is cleared and the list is reloaded through the
                    // presenter.
                    presenter.refreshData(true);
                    presenter.loadFiles(teamId);
                }
                break;
            case 508:
                // Handled like 507, but with the smash-failed string.
                hideLoading();
                res = (FileOperateRes) result.data;
                if (res == null) {
                    showToastRes(R.string.file_smash_failed);
                } else if (res.err != 0) {
                    showToastWithFallback(res.msg, getString(R.string.file_smash_failed));
                } else {
                    presenter.refreshData(true);
                    presenter.loadFiles(teamId);
                }
                break;
        }
    }

    @Override
    public void showRecycleList(List<RecycleData> data) {
        hidePageLoading();
        // A null list shows the empty view and leaves the adapter's rows as they were; an empty
        // list shows the empty view and clears the rows.
        if (data != null) {
            emptyView.setVisibility(data.size() > 0 ? View.GONE : View.VISIBLE);
            adapter.setData(data);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showSelectedItems(List<RecycleData> data, int num, boolean isAllSelected) {
        updateSelection(num, isAllSelected);
        adapter.setData(data);
    }

    public void updateSelection(int num, boolean isAllSelected) {
        // A count of zero or less hides the bottom bar; otherwise the bar shows the count, e.g.
        // num 3 fills title_selectd_files with 3.
        if (num > 0) {
            batchView.setBottomBarVisible(true);
            batchView.setCenterText(getString(R.string.title_selectd_files, num));
            batchView.setAllSelected(isAllSelected);
        } else {
            batchView.setBottomBarVisible(false);
        }
        StatusBarUtils.setLightStatusBar(this, num > 0);
    }

    @Override
    public void showOperationResult(boolean isRestore, boolean isSuccess, String msg) {
        // Resets the selection through the presenter, then shows msg for both restore and delete
        // outcomes.
        presenter.refreshData(true);
        showToast(msg);
    }

    @Override
    public void showListWithPreviews(List<RecycleData> data, List<FileOperation> previews) {
        presenter.refreshData(true);
        adapter.setData(data);
        // Posts the previews as an array under code 200, only when there is at least one.
        if (previews != null && previews.size() > 0) {
            EventBus.getDefault().post(new CodedResult<>(200, previews.toArray(new FileOperation[0])));
        }
    }

    @Override
    public void showError(String msg) {
        // Ends the page loading state as well, so it does not stay shown after a failed load.
        hidePageLoading();
        showToast(msg);
    }
}
