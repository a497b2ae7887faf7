/*
 * Shows the upload transfer list and turns user actions into presenter calls or upload-manager
 * commands. onPreInit registers for EventBus results and onDestroyView unregisters. onPreCreate
 * shows loading, builds the UploadListProxy presenter with this fragment as its UploadListUi, and
 * asks it to load. showList is the only place the adapter is created and its click listeners are
 * wired, so showItems and refreshItem need it to have run first. Pause, resume and start-all go
 * straight to the upload manager, and the resume paths first pass a storage permission check and,
 * on mobile data, a warning dialog.
 */
package com.alranix.quqioffice.pages.transferList.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirevio.library.widget.EEmptyView;
import com.prirevio.library.widget.ListDividerDecoration;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.encrypt.CheckCallback;
import com.alranix.quqioffice.encrypt.EncryptChecker;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.listeners.OnCompleteListener;
import com.alranix.quqioffice.listeners.OnIndexSelectedListener;
import com.alranix.quqioffice.listeners.OnPositionListener;
import com.alranix.quqioffice.listeners.OnProgressListener;
import com.alranix.quqioffice.listeners.OnSelectListener;
import com.alranix.quqioffice.pages.base.BaseFragment;
import com.alranix.quqioffice.pages.transferList.TransferChangeListener;
import com.alranix.quqioffice.pages.transferList.TransferListActivity;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.AppUtils;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.util.NetworkUtil;
import com.alranix.quqioffice.utils.bookreader.activities.ReaderActivity;
import com.alranix.quqioffice.utils.transfer.TransferConstant;
import com.alranix.quqioffice.utils.transfer.TransferManager;
import com.alranix.quqioffice.utils.transfer.TransferState;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfo;
import com.alranix.quqioffice.widget.ElevateRightsDialog;
import com.alranix.quqioffice.widget.capacity.CapacityHelper;
import com.alranix.quqioffice.widget.capacity.dialog.InviteDialog;
import app.callback.IndexCallback;
import app.dialog.CommonDialog;
import app.util2.NumberUtils;
import file.type.FileTypeUtils;
import app.callback.DialogCallback;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import io.reactivex.functions.Consumer;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.session.SessionManager;

public class TransferListFragment extends BaseFragment implements UploadListUi {
    private RecyclerView recyclerView;
    private EEmptyView emptyView;
    private TransferListAdapter adapter;
    /**
     * Created in onPreCreate; list taps, selection, deletion and opening all go through it, while
     * pausing and resuming themselves are issued to the upload manager in this class.
     */
    private UploadListActions presenter;

    /**
     * The arguments bundle is empty; nothing in this class reads from it.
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
        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyView = rootView.findViewById(R.id.empty_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new ListDividerDecoration(context, 50, 0, true));
    }

    /**
     * Returns the presenter's exitEditMode answer unchanged to the caller.
     */
    public boolean handleBackPressed() {
        return presenter.exitEditMode();
    }

    /**
     * Asks the presenter to delete; the presenter may call showDeleteConfirm back before
     * deleteChecked runs.
     */
    public void deleteSelected() {
        presenter.requestDelete();
    }

    public void openCheckedFolder() {
        presenter.openChecked();
    }

    public void toggleSelectAll() {
        presenter.toggleSelectAll();
    }

    @Override
    public void openApk(String path) {
        AppUtils.installApk(context, path);
    }

    @Override
    public void removeTasks(List<UploadInfo> list) {
        TransferManager.getUploadManager(context).batchRemove(list);
    }

    /**
     * INVISIBLE rather than GONE keeps the empty view's space in the layout; only an empty list
     * shows it.
     */
    public void updateEmptyView(List<UploadInfo> list) {
        if (list.size() > 0) {
            emptyView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives two ways out for a finished task whose local file is gone. Confirm removes the record
     * through the presenter. The cancel button, labelled to open the directory, opens the
     * completed item's folder, but only when notFinal is true.
     */
    @Override
    public void onFileMissing(final int position) {
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
        builder.setTitle("检测到本地文件已删除");
        builder.setMessage("点击“打开目录”查看线上文件");
        builder.setCancelText("打开目录");
        builder.setConfirmText("清除记录");
        builder.setCanceledOnTouchOutside(true);
        builder.setListener(new DialogCallback() {
            @Override
            public void onConfirm() {
                presenter.deleteItem(position);
            }

            @Override
            public void onCancel(boolean notFinal) {
                if (notFinal) {
                    presenter.openCompleted(position);
                }
            }
        });
        builder.create();
    }

    /**
     * Creates a fresh adapter on each call and attaches it, so any earlier adapter and its
     * listeners are dropped. The position-based listeners below ignore negative positions, which
     * getAdapterPosition gives for a row no longer in the adapter.
     */
    @Override
    public void showList(List<UploadInfo> list) {
        hideLoading();
        updateEmptyView(list);
        adapter = new TransferListAdapter(context, list);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new IndexCallback() {
            @Override
            public void onIndex(int position) {
                if (position < 0) {
                    return;
                }
                presenter.onItemClick(position);
            }
        });
        adapter.setItemLongClickListener(new OnSelectListener() {
            @Override
            public void onSelect(int position) {
                if (position < 0) {
                    return;
                }
                presenter.startEditAt(position);
            }
        });
        adapter.setCheckClickListener(new OnIndexSelectedListener() {
            @Override
            public void onIndexSelected(int position) {
                if (position < 0) {
                    return;
                }
                presenter.onCheckClick(position);
            }
        });
        // Receives only codes 15 and 10010 from the adapter's expand-text click handler.
        adapter.setErrorActionListener(new TransferChangeListener() {
            @Override
            public void onChanged(int code, int position) {
                // Code 15 only opens the rights-upgrade dialog; any other code that reaches here
                // goes to the capacity flow for the row's team.
                if (code == 15){
                    ElevateRightsDialog.Builder builder = new ElevateRightsDialog.Builder(context);
                    builder.setTitleText("文件大小超过了您当前的权限");
                    builder.setContent("您可以选择合适的会员/特权进行升级，\n升级成功，即可解锁大文件传输特权。");
                    builder.setContentGravity(Gravity.START);
                    builder.setButtonText("立即解锁");
                    builder.setCancelable(true);
                    builder.build();
                }else {
                    UploadInfo info = adapter.getItem(position);
                    if (info == null) {
                        return;
                    }
                    // A missing or unparsable id parses to 0, which ends the flow without showing
                    // any dialog.
                    long quqiId = NumberUtils.parseLongOrZero(info.quqiId);
                    if (quqiId == 0) {
                        return;
                    }
                    Team team = SessionManager.getInstance().getTeamById(quqiId);
                    // Only a team admin (isAdmin 1) gets the capacity screen; other members, or a
                    // team the session does not know, get an invite dialog that cannot be
                    // cancelled.
                    if (team != null && team.isAdmin == 1) {
                        CapacityHelper.getInstance().show(context, quqiId);
                    } else {
                        InviteDialog inviteDialog = new InviteDialog(context);
                        inviteDialog.setQuqiId(quqiId);
                        inviteDialog.setCancelable(false);
                        inviteDialog.show();
                    }
                }
            }
        });
        adapter.setStateClickListener(new OnProgressListener() {
            @Override
            public void onProgress(int position) {
                if (position < 0) {
                    return;
                }
                // Reported before the item lookup, so the presenter hears of the tap even when
                // getItem then returns null.
                presenter.onItemSelected(position);
                final UploadInfo info = adapter.getItem(position);
                if (info == null) {
                    return;
                }
                // Read once, before the permission request, so the failed-count decrement below
                // uses the state at tap time even if the state changes while the permission prompt
                // is open.
                final int state = info.getTransferState();
                // A running state pauses at once, with no permission check; every other state goes
                // to the resume path.
                if (TransferState.isStartState(state)) {
                    TransferManager.getUploadManager(context).pause(info);
                } else {
                    checkPermissionAndRun(new OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            if (TransferState.isFailed(state)) {
                                // Resuming a failed task lowers the stored failed-upload count by
                                // one, e.g. 3 becomes 2; the decrement runs before the resume
                                // call, and nothing here stops it from going below 0.
                                AppPreferences.getInstance().setTransferUploadFailedNum(AppPreferences.getInstance().getTransferUploadFailedNum() - 1);
                            }
                            // network type 2: mobile data
                            if (NetworkUtil.getNetworkType(context) == TransferConstant.NET_WORK_STATE_MOBILE) {
                                // Both buttons resume: confirm sets network level 1 and cancel
                                // sets level 0, so the dialog decides only that level, not whether
                                // the upload restarts.
                                showNetworkWarningDialog(new DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        info.setNetworkLevel(1);
                                        TransferManager.getUploadManager(context).resume(info);
                                    }

                                    @Override
                                    public void onCancel(boolean notFinal) {
                                        info.setNetworkLevel(0);
                                        TransferManager.getUploadManager(context).resume(info);
                                    }
                                });
                            } else {
                                TransferManager.getUploadManager(context).resume(info);
                            }
                        }
                    });
                }
            }
        });
        // Group header button: receives the header's button state, not a position.
        adapter.setGroupClickListener(new OnPositionListener() {
            @Override
            public void onPosition(int groupButtonState) {
                // Starting all also needs permission, and on mobile data it asks first; startAll
                // takes 1 or 0 the same way setNetworkLevel does above.
                if (groupButtonState == 1) {
                    // State 1 means the header offered pause-all; stopAll runs without any
                    // permission or network check.
                    TransferManager.getUploadManager(context).stopAll(false);
                } else if (groupButtonState == 2) {
                    checkPermissionAndRun(new OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            if (NetworkUtil.getNetworkType(context) == TransferConstant.NET_WORK_STATE_MOBILE) {
                                showNetworkWarningDialog(new DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        TransferManager.getUploadManager(context).startAll(1);
                                    }

                                    @Override
                                    public void onCancel(boolean notFinal) {
                                        TransferManager.getUploadManager(context).startAll(0);
                                    }
                                });
                            } else {
                                TransferManager.getUploadManager(context).startAll(0);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must stay paired with onPreInit's register. EventBus throws if the same subscriber registers
        // twice, so a view recreated without this call would fail.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the presenter can update views from it. Codes 10, 11 and 12
     * carry a list of UploadInfo: 10 removes those items, while 11 and 12 set the group state to 1
     * or 2 with the list's size. Null data and any other code are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult event) {
        List<UploadInfo> list;
        if (event.code == 10) {
            list = (List<UploadInfo>) event.data;
            if (list == null) {
                return;
            }
            presenter.removeItems(list);
        } else if (event.code == 11) {
            list = (List<UploadInfo>) event.data;
            if (list == null) {
                return;
            }
            presenter.updateGroupState(1, list.size());
        } else if (event.code == 12) {
            list = (List<UploadInfo>) event.data;
            if (list == null) {
                return;
            }
            presenter.updateGroupState(2, list.size());
        }
    }

    @Override
    public void showDeleteConfirm() {
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
        builder.setTitle("提示");
        builder.setMessage("存在未完成任务, 是否继续删除选中任务?");
        builder.setListener(new DialogCallback() {
            @Override
            public void onConfirm() {
                presenter.deleteChecked();
            }

            @Override
            public void onCancel(boolean notFinal) {
            }
        });
        builder.create();
    }

    /**
     * The spinner shown here is hidden again by showList.
     */
    @Override
    public void onPreCreate() {
        showLoading(null);
        presenter = new UploadListProxy(this);
        presenter.loadData();
    }

    @Override
    public void onPreInit() {
        EventBus.getDefault().register(this);
    }

    /**
     * Needs the adapter from showList; makes the adapter run its light, progress-only bind for
     * that row.
     */
    @Override
    public void refreshItem(int position) {
        adapter.refreshItem(position);
    }

    /**
     * Requests both storage permissions and runs the listener only when RxPermissions reports all
     * of them granted; a denial shows a retry toast and nothing else. Without an attached activity
     * it returns without running the listener or telling the user.
     */
    private void checkPermissionAndRun(final OnCompleteListener listener) {
        if (getActivity() == null) {
            return;
        }
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            if (listener != null) {
                                listener.onComplete();
                            }
                        } else {
                            showToast("无读写权限，请重试并允许");
                        }
                    }
                });
    }

    /**
     * Needs the adapter from showList; rebinds every row with the new select mode, then updates
     * the empty view.
     */
    @Override
    public void showItems(List<UploadInfo> list, boolean selectMode) {
        adapter.updateData(list, selectMode);
        updateEmptyView(list);
    }

    /**
     * Forwarded only when the host is TransferListActivity; any other host shows no selection
     * state.
     */
    @Override
    public void showSelection(boolean selectMode, int selectCount, boolean isAllSelected) {
        FragmentActivity activity = getActivity();
        if (activity instanceof TransferListActivity) {
            ((TransferListActivity) activity).updateSelectionMode(selectMode, selectCount, isAllSelected);
        }
    }

    /**
     * Leaves select mode, then checks the item's parent folder with EncryptChecker before routing.
     * The callback navigates either to the encrypted space, passing the request token, or to the
     * ordinary file list. It finishes the host activity in both cases and does not read isFinal.
     * Nothing happens when the host is not TransferListActivity.
     */
    @Override
    public void openItem(UploadInfo item) {
        Activity activity = getActivity();
        if (activity instanceof TransferListActivity) {
            ((TransferListActivity) activity).updateSelectionMode(false, 0, false);
            final long quqiId = AppUtils.parseLongSafe(item.getQuqiId());
            final long nodeId = AppUtils.parseLongSafe(item.getParentId());

            showLoading(null);
            EncryptChecker.Builder builder = new EncryptChecker.Builder(activity, quqiId, nodeId);
            builder.setMode(4);
            builder.setCallback(new CheckCallback() {
                @Override
                public void onResult(boolean isFinal, int result, String RequestToken) {
                    // result 3: the folder is inside the encrypted space
                    if (result == 3) {
                        ARouter.getInstance().build("/app/encryptedSpace")
                                .withLong("QUQI_ID", quqiId)
                                .withLong("NODE_ID", nodeId)
                                .withBoolean("IS_FROM_TRANSFER_PAGE", true)
                                .withString("REQUEST_TOKEN", RequestToken)
                                .navigation();
                    } else {
                        ARouter.getInstance().build("/app/superFileListActivity")
                                .withLong("QUQI_ID", quqiId)
                                .withLong("NODE_ID", nodeId)
                                .navigation();
                    }
                    activity.finish();
                }
            });
            builder.build();
        }
    }

    /**
     * Picks a viewer by path. A path ending exactly in .pdf opens the in-app PDF page; the check
     * is case-sensitive, so .PDF falls through. An e-book extension opens ReaderActivity, titled
     * with the file name without its extension. Everything else, including a null file, goes to
     * AppUtils.openFile.
     */
    @Override
    public void openFile(File file) {
        if (file != null) {
            String path = file.getAbsolutePath();
            if (path != null && path.endsWith(".pdf")) {
                //pdf预览页面
                ARouter.getInstance().build("/app/localPdfPreviewPage").withString("file_path", path).navigation();
                return;
            } else if (path != null && FileTypeUtils.isEbookExtension(FileUtils.getFileExtension(path))) {
                Intent intent = new Intent(getActivity(), ReaderActivity.class);
                intent.putExtra("file_path", path);
                intent.putExtra("DIR_NAME", FileUtils.getFileNameWithoutExtension(file.getName()));
                startActivity(intent);
                return;
            }
        }
        AppUtils.openFile(file, getActivity());
    }

    /**
     * Shows the mobile-data warning with the caller's callback; each caller decides what confirm
     * and cancel mean.
     */
    public void showNetworkWarningDialog(DialogCallback dialogCallback) {
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
        builder.setTitle("提示");
        builder.setMessage("当前为非Wi-Fi网络, 继续传输可能产生流量资费!");
        builder.setConfirmText("继续");
        builder.setListener(dialogCallback);
        builder.create();
    }
}
