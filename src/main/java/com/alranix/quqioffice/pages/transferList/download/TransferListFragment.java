/*
 * Shows the download list and turns user actions into calls on a TransferListController, while the
 * controller calls back through the TransferListScreen methods to refresh rows, open files and
 * show dialogs. onPreCreate shows a loading state, creates the TransferListProxy and asks it to
 * load; setListData then builds the DownloadListAdapter and wires its click callbacks. Start,
 * pause and group buttons go to the shared download manager from TransferManager, resuming only
 * after a storage permission request and, on mobile data, a cost warning dialog. EventBus messages
 * coded 13, 14 and 15 arrive on the main thread between onPreInit and onDestroyView and are passed
 * to the controller.
 */
package com.alranix.quqioffice.pages.transferList.download;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirevio.library.widget.EEmptyView;
import com.prirevio.library.widget.ListDividerDecoration;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.listeners.OnCompleteListener;
import com.alranix.quqioffice.listeners.OnIndexSelectedListener;
import com.alranix.quqioffice.listeners.OnPositionListener;
import com.alranix.quqioffice.listeners.OnProgressListener;
import com.alranix.quqioffice.listeners.OnSelectListener;
import com.alranix.quqioffice.pages.base.BaseFragment;
import com.alranix.quqioffice.pages.transferList.TransferListActivity;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.AppUtils;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.util.NetworkUtil;
import com.alranix.quqioffice.encrypt.CheckCallback;
import com.alranix.quqioffice.encrypt.EncryptChecker;
import com.alranix.quqioffice.utils.bookreader.activities.ReaderActivity;
import com.alranix.quqioffice.utils.transfer.TransferConstant;
import com.alranix.quqioffice.utils.transfer.TransferManager;
import com.alranix.quqioffice.utils.transfer.TransferState;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;

import app.callback.IndexCallback;
import file.type.FileTypeUtils;
import app.dialog.CheckboxDialog;
import app.dialog.CommonDialog;
import app.callback.CheckDialogListener;
import app.callback.DialogCallback;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import io.reactivex.functions.Consumer;
import android.content.Context;

public class TransferListFragment extends BaseFragment implements TransferListScreen {

    private EEmptyView emptyView;
    private RecyclerView recyclerView;
    /**
     * Null until setListData runs; updateList and notifyItemChanged use it without a check, so
     * they rely on setListData having run first.
     */
    private DownloadListAdapter adapter;
    /**
     * Created in onPreCreate; every action method dereferences it without a check.
     */
    private TransferListController presenter;
    private TextView pathView;
    private Context mContext;

    /**
     * The bundle is empty and no arguments are read back.
     */
    public static TransferListFragment newInstance() {
        Bundle args = new Bundle();
        TransferListFragment fragment = new TransferListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.transfer_fragment_layout;
    }

    @Override
    public void initView() {
        // Keeps the context from BaseFragment for the adapter, dialogs and download manager calls
        // made later.
        mContext = context;
        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyView = rootView.findViewById(R.id.empty_layout);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new ListDividerDecoration(mContext, 50, 0, true));
        // Assigned here and used in onPreInit, so initView has to run before it.
        pathView = rootView.findViewById(R.id.tv_down_path);
    }

    public boolean handleBackPressed() {
        // Returns the controller's answer so the host can tell whether the back press was handled
        // here.
        return presenter.handleBackPressed();
    }

    public void deleteSelected() {
        presenter.requestDelete();
    }

    public void openCheckedFolder() {
        presenter.openChecked();
    }

    public void toggleSelectAll() {
        presenter.selectAll();
    }

    @Override
    public void updateList(List<DownloadInfo> items, boolean selectMode) {
        adapter.updateData(items, selectMode);
        updateEmptyState(items);
    }

    @Override
    public void updateSelectState(boolean selectMode, int selectedCount, boolean allSelected) {
        // Selection UI lives in the host activity; under any other host the update is skipped.
        FragmentActivity activity = getActivity();
        if (activity instanceof TransferListActivity) {
            ((TransferListActivity) activity).updateSelectionMode(selectMode, selectedCount, allSelected);
        }
    }

    @Override
    public void installApk(String path) {
        AppUtils.installApk(mContext, path);
    }

    @Override
    public void openItemFolder(DownloadInfo item) {
        // Runs only inside TransferListActivity: it leaves selection mode, then lets
        // EncryptChecker decide which folder page to open.
        Activity activity = getActivity();
        if (activity instanceof TransferListActivity) {
            ((TransferListActivity) activity).updateSelectionMode(false, 0, false);
            // Both ids are stored as strings on the item and are parsed with
            // AppUtils.parseLongSafe before the check.
            long quqiId = AppUtils.parseLongSafe(item.getQuqiId());
            long nodeId = AppUtils.parseLongSafe(item.getParentId());

            EncryptChecker.Builder builder = new EncryptChecker.Builder(activity, quqiId, nodeId);
            builder.setMode(4);
            builder.setCallback(new CheckCallback() {
                @Override
                public void onResult(boolean isSuccess, int state, String token) {
                    // state 3: the node lies in the encrypted space
                    if (state == 3) {
                        ARouter.getInstance().build("/app/encryptedSpace")
                                .withLong("QUQI_ID", quqiId)
                                .withLong("NODE_ID", nodeId)
                                .withBoolean("IS_FROM_TRANSFER_PAGE", true)
                                .withString("REQUEST_TOKEN", token)
                                .navigation();
                    } else {
                        ARouter.getInstance().build("/app/superFileListActivity")
                                .withLong("QUQI_ID", quqiId)
                                .withLong("NODE_ID", nodeId)
                                .navigation();
                    }
                    // The host is finished after either route, so the transfer page closes once
                    // the folder page is opened.
                    activity.finish();
                }
            });
            builder.build();
        }
    }

    @Override
    public void setListData(List<DownloadInfo> items) {
        // Replaces any earlier adapter with a fresh one built from the list, so the listeners
        // below are attached again each time.
        hidePageLoading();
        updateEmptyState(items);

        adapter = new DownloadListAdapter(mContext, items);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new IndexCallback() {
            @Override
            public void onIndex(int index) {
                // An index below zero means the row left the adapter before the click was handled;
                // the same guard repeats in each handler.
                if (index < 0) {
                    return;
                }
                presenter.onItemClick(index);
            }
        });

        adapter.setOnItemLongClickListener(new OnSelectListener() {
            @Override
            public void onSelect(int index) {
                if (index < 0) {
                    return;
                }
                presenter.enterSelectMode(index);
            }
        });

        adapter.setOnItemButtonClickListener(new OnIndexSelectedListener() {
            @Override
            public void onIndexSelected(int index) {
                if (index < 0) {
                    return;
                }
                presenter.toggleItemCheck(index);
            }
        });

        adapter.setOnStateButtonClickListener(new OnProgressListener() {
            @Override
            public void onProgress(int index) {
                if (index < 0) {
                    return;
                }
                // The controller is told about the item before it is paused or resumed.
                presenter.onItemSelected(index);

                // getItem returns null when the index is past the current list, and then nothing
                // is paused or resumed.
                final DownloadInfo info = adapter.getItem(index);
                if (info == null) {
                    return;
                }

                // Captured now so the failed check inside the permission callback uses the state
                // seen at click time, not the state when permission is granted.
                final int state = info.getTransferState();
                // Tasks in a start state are paused directly; any other state resumes, and that
                // needs storage permission first.
                if (TransferState.isStartState(state)) {
                    TransferManager.getDownloadManager(mContext).pause(info);
                } else {
                    requestStoragePermission(new OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            if (TransferState.isFailed(state)) {
                                // A failed task restarts with its retry count cleared, and the
                                // stored failed-download count drops by one, e.g. 3 becomes 2.
                                info.setRetryNum(0);
                                int failedNum = AppPreferences.getInstance().getTransferDownloadFailedNum();
                                AppPreferences.getInstance().setTransferDownloadFailedNum(failedNum - 1);
                            }

                            // network type 2: not on Wi-Fi
                            if (NetworkUtil.getNetworkType(mContext) == TransferConstant.NET_WORK_STATE_MOBILE) {
                                showNonWifiDialog(new DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        // Both dialog choices resume the task; confirming sets
                                        // network level 1 and cancelling sets 0 first.
                                        info.setNetworkLevel(1);
                                        TransferManager.getDownloadManager(mContext).resume(info);
                                    }

                                    @Override
                                    public void onCancel(boolean noRemind) {
                                        info.setNetworkLevel(0);
                                        TransferManager.getDownloadManager(mContext).resume(info);
                                    }
                                });
                            } else {
                                TransferManager.getDownloadManager(mContext).resume(info);
                            }
                        }
                    });
                }
            }
        });

        adapter.setOnGroupButtonClickListener(new OnPositionListener() {
            @Override
            public void onPosition(int groupButtonState) {
                // 1 stops everything, 2 starts everything, and other values do nothing.
                if (groupButtonState == 1) {
                    // Pausing all needs no permission, so it runs at once with false.
                    TransferManager.getDownloadManager(mContext).stopAll(false);
                } else if (groupButtonState == 2) {
                    requestStoragePermission(new OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            if (NetworkUtil.getNetworkType(mContext) == TransferConstant.NET_WORK_STATE_MOBILE) {
                                showNonWifiDialog(new DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        // Confirm starts all with 1, while cancel and the
                                        // non-mobile branch start with 0, the same values the
                                        // single-task path sets as network level.
                                        TransferManager.getDownloadManager(mContext).startAll(1);
                                    }

                                    @Override
                                    public void onCancel(boolean noRemind) {
                                        TransferManager.getDownloadManager(mContext).startAll(0);
                                    }
                                });
                            } else {
                                TransferManager.getDownloadManager(mContext).startAll(0);
                            }
                        }
                    });
                }
            }
        });
    }

    public void updateEmptyState(List<DownloadInfo> items) {
        // INVISIBLE rather than GONE keeps the empty view's space in the layout.
        if (items.size() > 0) {
            emptyView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void notifyItemChanged(int position) {
        // Goes through refreshItem, so only the progress views of that row are redrawn.
        adapter.refreshItem(position);
    }

    private void requestStoragePermission(final OnCompleteListener listener) {
        // With no attached activity no request is made and the listener never runs.
        if (getActivity() == null) {
            return;
        }

        RxPermissions permissions = new RxPermissions(getActivity());
        // RxPermissions emits true only when both storage permissions are granted; the listener
        // runs then, otherwise a toast asks the user to retry and allow writing.
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            if (listener != null) {
                                listener.onComplete();
                            }
                        } else {
                            showToast("无写入权限，请重试并允许");
                        }
                    }
                });
    }

    @Override
    public void showDeleteDialog() {
        CheckboxDialog.CheckboxDialogBuilder builder = new CheckboxDialog.CheckboxDialogBuilder(mContext);
        builder.setTitle("删除下载记录");
        builder.setMessage("同时删除本地文件");
        // The checkbox, labelled as also deleting the local file, starts checked, and its final
        // state goes to deleteChecked.
        builder.setChecked(true);
        builder.setListener(new CheckDialogListener() {
            @Override
            public void onConfirm(boolean isChecked) {
                presenter.deleteChecked(isChecked);
            }

            @Override
            public void onCancel(boolean noRemind) {

            }
        });
        builder.create();
    }

    @Override
    public void removeTasks(List<DownloadInfo> items) {
        TransferManager.getDownloadManager(mContext).batchRemove(items);
    }

    @Override
    public void showUnfinishedDeleteConfirm(final boolean hasFinished) {
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(mContext);
        builder.setTitle("提示");
        builder.setMessage("存在未完成任务, 是否继续删除选中任务?");
        builder.setListener(new DialogCallback() {
            @Override
            public void onConfirm() {
                // With finished tasks in the selection the user is also asked about local files;
                // with only unfinished ones deleteChecked runs with true at once.
                if (hasFinished) {
                    showDeleteDialog();
                } else {
                    presenter.deleteChecked(true);
                }
            }

            @Override
            public void onCancel(boolean noRemind) {

            }
        });
        builder.create();
    }

    /**
     * The caller's callback handles both buttons, so each caller decides what confirm and cancel
     * do.
     */
    public void showNonWifiDialog(DialogCallback listener) {
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(mContext);
        builder.setTitle("提示");
        builder.setMessage("当前为非Wi-Fi网络, 继续传输可能产生流量资费!");
        builder.setConfirmText("继续");
        builder.setListener(listener);
        builder.create();
    }

    @Override
    public void showFileMissing(final int index) {
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(mContext);
        builder.setTitle("检测到本地文件已删除");
        builder.setMessage("点击“打开目录”查看线上文件");
        // The labels are swapped: the cancel side opens the folder and the confirm side clears the
        // record, which is why onCancel opens the item detail.
        builder.setCancelText("打开目录");
        builder.setConfirmText("清除记录");
        builder.setCancelable(true);
        builder.setListener(new DialogCallback() {
            @Override
            public void onConfirm() {
                presenter.deleteItem(index);
            }

            @Override
            public void onCancel(boolean noRemind) {
                // The detail opens only when the dialog reports noRemind as true; a callback with
                // false does nothing.
                if (noRemind) {
                    presenter.openItemDetail(index);
                }
            }
        });
        builder.create();
    }

    @Override
    public void onPreCreate() {
        // Loading shows before the controller exists; setListData hides it later.
        showPageLoading();
        presenter = new TransferListProxy(this);
        presenter.loadData();
    }

    @Override
    public void onPreInit() {
        // Registration pairs with the unregister in onDestroyView, so messages arrive only while
        // the view exists.
        EventBus.getDefault().register(this);
        pathView.setVisibility(View.VISIBLE);
        pathView.setText("文件下载至：" + FileUtils.getDownloadDir());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult result) {
        // Each code carries a list of DownloadInfo in data, and a null list is ignored; 13 passes
        // the list to deleteFiles, while 14 and 15 set the group button state to 1 or 2 with the
        // list size as count.
        if (result.code == 13) {
            List<DownloadInfo> items =  (List<DownloadInfo>) result.data;
            if (items == null) {
                return;
            }
            presenter.deleteFiles(items);
        } else if (result.code == 14) {
            List<DownloadInfo> items =  (List<DownloadInfo>) result.data;
            if (items == null) {
                return;
            }
            presenter.setGroupButtonState(1, items.size());
        } else if (result.code == 15) {
            List<DownloadInfo> items =  (List<DownloadInfo>) result.data;
            if (items == null) {
                return;
            }
            presenter.setGroupButtonState(2, items.size());
        }
    }

    @Override
    public void openFile(File file) {
        // Checks run in order: a path ending in .pdf, matched case-sensitively, opens the PDF
        // preview; an ebook extension opens ReaderActivity with the name without its extension;
        // anything else, a null file included, goes to AppUtils.openFile.
        if (file != null) {
            String path = file.getAbsolutePath();

            if (path != null && path.endsWith(".pdf")) {
                ARouter.getInstance().build("/app/localPdfPreviewPage")
                        .withString("file_path", path)
                        .navigation();
                return;
            }

            if (path != null && FileTypeUtils.isEbookExtension(FileUtils.getFileExtension(path))) {
                Intent intent = new Intent(getActivity(), ReaderActivity.class);
                intent.putExtra("file_path", path);
                intent.putExtra("DIR_NAME", FileUtils.getFileNameWithoutExtension(file.getName()));
                startActivity(intent);
                return;
            }
        }

        AppUtils.openFile(file, getActivity());
    }
}
