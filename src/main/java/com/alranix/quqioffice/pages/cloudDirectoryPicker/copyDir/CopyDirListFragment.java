/*
 * Shows one level of a cloud folder tree so the user can pick a destination, then runs the chosen
 * operation there. On creation it reads a CloudDirectoryPickerConfig from its arguments and builds
 * the adapter, then fetches the folder list through RequestController. Opening a subfolder
 * replaces this fragment with a new instance that has a copied config, on the back stack. The save
 * button picks an action by config mode: upload, copy, checked move, pick result, or private-space
 * transfers. Some copy and move-out results come back later as EventBus CodedResult events, which
 * close the page.
 */
package com.alranix.quqioffice.pages.cloudDirectoryPicker.copyDir;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirevio.filepicker.bean.FileQuery;
import com.prirevio.library.widget.EEmptyView;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.event.FileEntry;
import com.alranix.quqioffice.core.record.RecordBuilder;
import com.alranix.quqioffice.fileoperation.FileOperation;
import com.alranix.quqioffice.fileoperation.FileOperationDbRepository;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.http.socket.res.FileOperateRes;
import com.alranix.quqioffice.model.CreateDocRes;
import com.alranix.quqioffice.model.LogPostData;
import com.alranix.quqioffice.model.PrivateSpaceToken;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.pages.base.BaseFragment;
import com.alranix.quqioffice.pages.cloudDirectoryPicker.CloudDirectoryPickerConfig;
import com.alranix.quqioffice.session.LaunchState;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.utils.transfer.iterface.AddQueueListener;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadBuilder;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfoBuilder;
import com.alranix.quqioffice.widget.encryptedspace.EncryptedSpaceDialog;
import com.alranix.quqioffice.widget.encryptedspace.EncryptedSpaceListener;
import com.alranix.quqioffice.widget.inputdialog.InputCallback;
import com.alranix.quqioffice.widget.inputdialog.InputDialog;

import app.filepicker.result.PickResult;
import app.callback.IndexCallback;
import app.util2.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CopyDirListFragment extends BaseFragment {
    /**
     * Config for this level only: quqi id, root node id, token, mode and source nodes; filled from
     * arguments in onPreCreate, and each child level gets its own copy.
     */
    public CloudDirectoryPickerConfig config;
    /**
     * Set only in checkTeamAndLoad when this level is the root; when true, each successful load
     * puts a private-space entry with itemType 121 at the top of the list.
     */
    private boolean privateSpaceEnabled;
    /**
     * Read by index in the item click handler, so it must be the list last given to the adapter;
     * loadDirList replaces it and then calls adapter.setItems with it.
     */
    private List<FileData> fileList;
    private DirectoryAdapter adapter;

    private RecyclerView recyclerView;
    private TextView createDirView;
    private EEmptyView emptyView;

    /**
     * False means the first onPreCreate skips loading and sets the flag, so only a later
     * onPreCreate with the same arguments loads.
     */
    private boolean loadData;

    @Override
    public void initView() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // initView must run before onPreCreate, which sets the adapter on this view and toggles
        // the create-folder and empty views.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        createDirView = rootView.findViewById(R.id.tv_create_dir);
        emptyView = rootView.findViewById(R.id.empty_layout);
    }

    /**
     * 复制或移动完成后，返回结果并关闭当前页面
     */
    public void finishWithResult() {
        // Network callbacks can arrive after the activity is closing, so this returns without
        // setting a result.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("QUQI_ID", config.getQuqiId());
        intent.putExtra("NODE_ID", config.getRootId());
        // The mode value is used as the result code; the extras give the destination quqi id and
        // node id.
        getActivity().setResult(config.getMode(), intent);
        getActivity().finish();
    }

    // 检查团队是否可以使用保密空间
    public void checkTeamAndLoad() {
        if (config == null) {
            return;
        }

        // 根目录
        if (config.getRootId() == 0L) {
            // At the root, the entry is offered only when the team exists, its type is 21 and
            // isAdmin is 1; a null team gives false.
            Team team = SessionManager.getInstance().getTeamById(config.getQuqiId());
            boolean isTeamPrivateSpace = team != null && team.type == 21;
            boolean isTeamAdmin = team != null && team.isAdmin == 1;
            privateSpaceEnabled = isTeamPrivateSpace && isTeamAdmin;
        }
        // Runs at every level; below the root privateSpaceEnabled keeps its previous value, false
        // by default.
        loadDirList();
    }

    public void loadDirList() {
        if (config == null) {
            return;
        }

        showPageLoading();
        RequestController.INSTANCE.getDirList(config.getQuqiId(), config.getRootId(), config.getToken(), new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean cache) {
                hidePageLoading();

                // The unchecked cast takes the server list as is; a null body becomes an empty
                // list so add(0, ...) and setItems still work.
                fileList = (List) response.data;
                if (fileList == null) {
                    fileList = new ArrayList<>();
                }
                // 保密空间
                if (privateSpaceEnabled) {
                    FileData privateFolder = new FileData("保密空间", 121);
                    fileList.add(0, privateFolder);
                }
                // The private-space entry counts as content, so the empty view is hidden even when
                // the server returns no folders.
                updateEmptyView();
                adapter.setItems(fileList);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                hidePageLoading();
                if (getActivity() != null) {
                    // A failed listing navigates back before the toast; an empty message shows no
                    // toast.
                    getActivity().onBackPressed();
                }

                if (TextUtils.isEmpty(errMsg)) {
                    return;
                }
                showToast(errMsg);
            }

            @Override
            public void onException(Throwable tr, String msg) {
                // Unlike onFailed, an exception keeps the user on this page.
                hidePageLoading();
                showToast(msg == null ? "网络异常!" : msg);
            }
        });
    }

    // 展示保密空间弹窗
    public void showPrivateSpaceDialog() {
        // The page spinner stays up while the dialog is open and goes away on token, null token or
        // cancel.
        showPageLoading();
        EncryptedSpaceDialog dialog = EncryptedSpaceDialog.create(context, config.getQuqiId());
        dialog.setCancelable(false);
        dialog.setListener(new EncryptedSpaceListener() {
            @Override
            public void onTokenReceived(PrivateSpaceToken privateSpaceToken) {
                hidePageLoading();
                if (privateSpaceToken == null) {
                    return;
                }
                // The private token is also saved into this level's config, so later operations
                // from this level send it too; the child gets it again through openChildDir.
                config.setToken(privateSpaceToken.getToken());
                openChildDir("保密空间", privateSpaceToken.getRootNodeId(), privateSpaceToken.getToken());
            }

            @Override
            public void onCancel() {
                hidePageLoading();
            }
        });
        dialog.show();
    }

    @Override
    protected void onPreInit() {
        // 注册总线事件
        EventBus.getDefault().register(this);
        // 创建文件夹
        createDirView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name field starts with a default value and a 50-character limit; an empty
                // name shows a toast and leaves the dialog open.
                InputDialog.Builder builder = new InputDialog.Builder(context);
                builder.setTitle("新建文件夹");
                builder.setHint("新建文件夹");
                builder.setText("新建文件夹");
                builder.setMaxLength(50);
                builder.setCallback(new InputCallback() {
                    @Override
                    public void onConfirm(InputDialog dialog, String text) {
                        if (TextUtils.isEmpty(text)) {
                            showToast("文件夹名不能为空!");
                            return;
                        }
                        dialog.dismiss();
                        createDir(text);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                builder.show();
            }
        });

        rootView.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(View v) {
                if (config == null) {
                    return;
                }
                // Mode 2 clears the copy node and runs the move check first, while mode 6 moves
                // into private space with no check; mode 3 posts a PickResult with code 1004 for
                // the current folder and closes without a result.
                switch (config.getMode()) {
                    case 0:
                        uploadFiles();
                        break;
                    case 1: {
                        // For a copy, the success callback returns early; the page closes only
                        // when a FileOperateRes event with code 503 or 504 arrives.
                        copyFiles(true);
                    }
                    break;
                    case 2: {
                        clearCopyNode();
                        checkBatchMove(false);
                    }
                    break;
                    case 3: {
                        EventBus.getDefault().post(new PickResult(1004, new FileQuery(config.getQuqiId(), config.getRootId())));
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                    break;
                    case 4: {
                        // 从保密空间转移出来
                        moveOutOfPrivate();
                        break;
                    }
                    case 5: {
                        // 复制到保密空间
                        privateSpaceCopy(true);
                        break;
                    }
                    case 6: {
                        // 转移到保密空间
                        privateSpaceCopy(false);
                        break;
                    }
                }
            }
        });
    }

    /**
     * 打开子文件夹
     */
    public void openChildDir(String title, long rootId, String token) {
        if (getActivity() == null) {
            return;
        }

        // Requires an activity with a support fragment manager; the breadcrumb title is the folder
        // name shown in the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setBreadCrumbTitle(title);
        // Copy the config so that changing rootId and token for the child does not change
        // this level's config.
        CloudDirectoryPickerConfig config = CloudDirectoryPickerConfig.copy(this.config);
        config.setRootId(rootId);
        config.setToken(token);
        // The child is created with isLoad true so it loads at once; addToBackStack lets Back
        // return to this level.
        transaction.replace(R.id.linear_container, newInstance(config, true));
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void updateEmptyView() {
        if (fileList != null && fileList.size() > 0) {
            // INVISIBLE keeps the empty view's space in the layout, unlike GONE.
            emptyView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void moveOutOfPrivate() {
        if (config == null) {
            return;
        }

        // Without a token or source nodes nothing happens and no message is shown.
        if (config.getToken() == null || config.getSourceNodeIds() == null) {
            return;
        }
        showLoading("");
        RequestController.INSTANCE.moveIntoPrivate(
                false,
                config.getQuqiId(), config.getRootId(),
                config.getSourceNodeIds(), config.getToken(),
                new HttpCallback() {
                    @Override
                    public void onSuccess(ESResponse response, boolean cache) {
                        // Loading stays visible after success; it is hidden in onMessageEvent when
                        // a FileOperateRes event arrives.
                        EventBus.getDefault().post(new CodedResult<>(207, new FileEntry(
                                config.getQuqiId(),
                                config.getRootId(),
                                config.getSourceNodeIds())));
                    }

                    @Override
                    public void onFailed(int errCode, String errMsg) {
                        hideLoading();
                        showToast(errMsg);
                    }

                    @Override
                    public void onException(Throwable tr, String msg) {
                        hideLoading();
                        showToast(msg == null ? "转出失败" : msg);
                    }
                });
    }

    /**
     * 操作之前清除复制节点信息
     */
    public void clearCopyNode() {
        if (config == null) {
            return;
        }
        // Sends null as the copy node for the current destination before an upload or move.
        RequestController.INSTANCE.setCopyNode(config.getQuqiId(), config.getRootId(), null);
    }

    /**
     * 上传文件
     */
    public void uploadFiles() {
        if (config == null) {
            return;
        }
        clearCopyNode();
        // A raw list of upload infos; empty paths are skipped, every item gets tree id "1" and the
        // current root id as parent. getSelectedFiles must not be null.
        List list = new ArrayList<>();
        for (String path : config.getSelectedFiles()) {
            LogUtils.logError("quqi", "uploadFile: path = " + path);
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            list.add(new UploadInfoBuilder()
                    .setPath(path)
                    .setQuqiId(config.getQuqiId() + "")
                    .setTreeId("1")
                    .setParentId(config.getRootId() + "")
                    .build());
        }

        // getActivity is cast to AppCompatActivity, so the host activity must be one.
        UploadBuilder.batchUpload((AppCompatActivity) getActivity(), list, new AddQueueListener() {
            @Override
            public void onComplete() {
                // The count is read before list.clear(); for three queued paths the toast gets 3,
                // and swapping the lines would show 0.
                showToast(context.getString(R.string.has_added_to_transfer_list, list.size()));
                list.clear();
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onCancel(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * 创建文件夹
     */
    public void createDir(final String folderName) {
        if (config == null) {
            return;
        }
        // No null check for the created node on failure; errors only hide loading and show a
        // toast.
        showLoading("创建中...");
        RequestController.INSTANCE.makeDir(config.getQuqiId(), config.getRootId(), folderName, config.getToken(), new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean cache) {
                CreateDocRes res = (CreateDocRes) response.data;
                if (res != null) {
                    // Builds a local record of the new folder: type "dir", size 0, status 0, and
                    // the update time in seconds, so 12345678 ms becomes 12345.
                    RecordBuilder builder = RecordBuilder.create(100);
                    builder.setQuqiId(config.getQuqiId());
                    builder.setNodeId(res.nodeId);
                    builder.setParentId(config.getRootId());
                    builder.setType("dir");
                    builder.setName(folderName);
                    builder.setUpdateTime(System.currentTimeMillis() / 1000L);
                    builder.setSize(0L);
                    builder.setOperator(SessionManager.getInstance().getUserName());
                    builder.setStatus(0);
                    FileOperation op = builder.build();
                    FileOperationDbRepository.getInstance().queueForDelete(op);
                    // The record goes to the repository and is posted on the bus with code 202 so
                    // other screens can react to the new folder.
                    EventBus.getDefault().post(new CodedResult<>(202, op));

                    // Moves straight into the new folder, then still reloads this level so the
                    // folder is listed when the user goes back. A null response body skips
                    // navigation and only reloads.
                    openChildDir(folderName, res.nodeId, config.getToken());
                }
                hideLoading();
                loadDirList();
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                hideLoading();
                showToast(errMsg);
            }

            @Override
            public void onException(Throwable tr, String msg) {
                hideLoading();
                showToast(msg == null ? "网络异常!" : msg);
            }
        });
    }

    /**
     * 复制或者移动文件
     *
     * @param isCopy true 复制；false 移动
     */
    public void copyFiles(final boolean isCopy) {
        // A move already shows "移动中..." from checkBatchMove, so only a copy shows its own loading
        // text here. config must be non-null; callers check it first.
        if (isCopy) {
            showLoading("复制中...");
        }
        RequestController.INSTANCE.batchCopy(isCopy, config.getSourceQuqiId(), config.getSourceNodeIds(), config.getQuqiId(), config.getRootId(), config.getToken(), new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean cache) {
                // A move finishes here with a result; a copy waits for the bus event, so loading
                // stays visible until then.
                if (isCopy) {
                    return;
                }
                hideLoading();
                showToast("移动成功");
                finishWithResult();
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                hideLoading();
                showToast(errMsg);
            }

            @Override
            public void onException(Throwable tr, String msg) {
                hideLoading();
                showToast(msg == null ? (isCopy ? "复制失败" : "移动失败") : msg);
            }
        });
    }

    // 移动前检查，通过后再执行移动
    public void checkBatchMove(final boolean isPrivateSpaceCopy) {
        showLoading("移动中...");
        // Runs the move only after the server check succeeds; check failures hide loading and
        // leave the page open.
        RequestController.INSTANCE.batchMoveCheck(config.getSourceQuqiId(), config.getSourceNodeIds(), config.getQuqiId(), config.getRootId(), config.getToken(), new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean cache) {
                // In this class it is always called with false, so the normal move path runs.
                if (isPrivateSpaceCopy) {
                    privateSpaceCopy(false);
                } else {
                    copyFiles(false);
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                hideLoading();
                showToast(errMsg);
            }

            @Override
            public void onException(Throwable tr, String msg) {
                hideLoading();
                showToast(msg == null ? "移动失败" : msg);
            }
        });
    }

    /**
     * Sends the source quqi id, the source nodes and the destination root id, but no destination
     * quqi id, unlike batchCopy.
     */
    public void privateSpaceCopy(final boolean isCopy) {
        if (isCopy) {
            showLoading("复制中...");
        }

        RequestController.INSTANCE.privateSpaceFileCopy(isCopy,
                config.getSourceQuqiId(),
                config.getSourceNodeIds(),
                config.getRootId(),
                config.getToken(),
                new HttpCallback() {
                    @Override
                    public void onSuccess(ESResponse response, boolean cache) {
                        // Loading is hidden even for a copy, whose page-closing result still comes
                        // from a 503 or 504 event later.
                        hideLoading();
                        if (isCopy) {
                            return;
                        }
                        showToast("移动成功");
                        finishWithResult();
                    }

                    @Override
                    public void onFailed(int errCode, String errMsg) {
                        hideLoading();
                        showToast(errMsg);
                    }

                    @Override
                    public void onException(Throwable tr, String msg) {
                        hideLoading();
                        showToast(msg == null ? (isCopy ? "复制失败" : "移动失败") : msg);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onPreInit; unregistering here stops bus events from
        // reaching a fragment whose view is gone.
        super.onDestroyView();
        // 取消事件总线注册
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult codedResult) {
        // Any event whose data is not a FileOperateRes is ignored, including the 202 and 207
        // events this class posts itself.
        if (!(codedResult.data instanceof FileOperateRes)) {
            return;
        }

        FileOperateRes res = (FileOperateRes) codedResult.data;
        // A nonzero err ends the wait with a message and keeps the page open so the user can try
        // another folder.
        if (res.err != 0) {
            hideLoading();
            showToast(res.msg == null ? "操作失败" : res.msg);
            return;
        }

        switch (codedResult.code) {
            // 503 and 504 close with finishWithResult, which sets a result, while 505 closes the
            // activity without one.
            case 503:
            case 504: {
                hideLoading();
                showToast("复制成功");
                finishWithResult();
            }
            break;
            case 505: {
                hideLoading();
                showToast("转出成功");
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Updates the log data from LaunchState on every resume; userInfo must be non-null by
        // then.
        RequestController.INSTANCE.setLogPostData(new LogPostData(LaunchState.getInstance().userInfo.quqiId, LaunchState.getInstance().userInfo.userName, LaunchState.getInstance().userInfo.companyName));
    }

    @Override
    public void onPreCreate() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // Without arguments or a config the fragment stays empty: no adapter is created and
        // nothing loads.
        config = bundle.getParcelable("CLOUD_DISK_PATH_CONFIG");
        loadData = bundle.getBoolean("is_load_data");
        if (config == null) {
            return;
        }
        // Modes 5 and 6 (private-space copy and move) hide folder creation and switch the empty
        // view to dark mode.
        if (config.getMode() == 6 || config.getMode() == 5) {
            createDirView.setVisibility(View.GONE);
        }

        emptyView.setDarkMode(config.getMode() == 6 || config.getMode() == 5);

        // The adapter is created here, so initView must run first and loadDirList must not be
        // called before this point, because its success callback uses the adapter.
        fileList = new ArrayList<>();
        adapter = new DirectoryAdapter(context, fileList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new IndexCallback() {
            @Override
            public void onIndex(int index) {
                // The index is from the adapter, which shows fileList, so both must refer to the
                // same items.
                FileData data = fileList.get(index);
                if (data == null) {
                    return;
                }

                // 点击保密空间
                if (data.itemType == 121) {
                    showPrivateSpaceDialog();
                    return;
                }

                // 点击文件夹
                openChildDir(data.getName(), data.nodeId, config.getToken());
            }
        });

        // 加载数据
        if (loadData) {
            // For example, newInstance(config, false) skips loading on the first onPreCreate; the
            // flag is then stored in the arguments, so the next onPreCreate with these arguments
            // calls checkTeamAndLoad.
            checkTeamAndLoad();
        } else {
            loadData = true;
            bundle.putBoolean("is_load_data", true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.copy_dir_list_fragment_layout;
    }

    /**
     * config is stored as a parcelable under "CLOUD_DISK_PATH_CONFIG", and isLoad chooses whether
     * the first onPreCreate loads the list.
     */
    public static CopyDirListFragment newInstance(CloudDirectoryPickerConfig config, boolean isLoad) {
        CopyDirListFragment copyFilesFragment = new CopyDirListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("CLOUD_DISK_PATH_CONFIG", config);
        bundle.putBoolean("is_load_data", isLoad);
        copyFilesFragment.setArguments(bundle);
        return copyFilesFragment;
    }
}
