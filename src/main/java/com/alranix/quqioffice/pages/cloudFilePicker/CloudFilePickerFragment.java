/*
 * Shows one folder of a cloud space as a paged, checkable list and moves the checked entries into
 * a target folder through RequestController.moveIntoPrivate. newInstance packs the arguments that
 * onPreCreate reads. onPreCreate builds the adapter over the shared fileList and loads page 0.
 * Scrolling to the end then requests further pages, and handleFileList merges each page with local
 * FileOperation records under a minute old before asking for folder status and thumbnails. Check
 * state lives in FileData.isChecked, with selectedCount as a running total that drives the save
 * button and blocks paging. The move's outcome also arrives as an EventBus event, so the fragment
 * registers in onPreInit and unregisters in onDestroyView.
 */
package com.alranix.quqioffice.pages.cloudFilePicker;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirevio.library.widget.EEmptyView;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.http.socket.res.FileOperateRes;
import com.alranix.quqioffice.pages.base.BaseFragment;
import com.alranix.quqioffice.util.PreviewUrlBuilder;
import com.alranix.quqioffice.core.record.RecordBuilder;
import com.alranix.quqioffice.fileoperation.FileOperation;
import com.alranix.quqioffice.fileoperation.FileOperationDbRepository;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.model.fileList.FileListRes;
import com.alranix.quqioffice.model.fileList.FileListStatus;
import com.alranix.quqioffice.model.fileList.FileThumbnail;

import app.callback.IndexCallback;
import app.callback.DialogCallback;
import app.dialog.IconDialog;
import app.util2.DateUtils;
import app.util2.LogUtils;
import file.type.FileIcons;
import file.type.FileTypePredicates;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 云空间中选取文件
 */
public class CloudFilePickerFragment extends BaseFragment {
    /**
     * Sent with every request, stamped onto each row by prepareFileData, and used as the
     * destination space in type-100 records.
     */
    private long quqiId;//当前空间id
    /**
     * The folder being listed; it is also the key for the local records read in handleFileList.
     */
    private long nodeId;//当前文件夹id
    /**
     * Passed unchanged to every child fragment, and used as the destination in the move request
     * and as the parent in type-100 records.
     */
    private long targetNodeId;//目标文件夹id
    /**
     * In the shown code this is only stored and forwarded to child fragments.
     */
    private int selectLocationType;//选取位置类型
    /**
     * Created in onPreCreate. toggleItemChecked, setAllItemsChecked and the two follow-up requests
     * check it for null, but the other methods assume it exists.
     */
    private List<FileData> fileList;//当前的文件
    /**
     * Filled on page 0 only. Entries are removed as they expire or are matched, so later pages
     * only see what is left.
     */
    private List<FileOperation> cacheEntries;//本地的临时数据
    private TextView saveView;//保存到私人空间
    private RecyclerView recyclerView;//列表
    private FileListAdapter adapter;//列表适配器
    private LinearLayoutManager layoutManager;
    /**
     * The scroll listener increments this before requesting. handleFileList reads this field, not
     * its pn argument, to decide whether to rebuild the list.
     */
    private int pageNumber;//请求文件列表的页数
    /**
     * Cleared when a load-more starts and set again at the end of handleFileList, so only one page
     * request is pending at a time.
     */
    private boolean canLoadMore = true;//加载更多
    /**
     * Running total kept by ±1 steps in toggleItemChecked and set outright by setAllItemsChecked.
     * While it is non-zero, the scroll listener loads no more pages.
     */
    private int selectedCount = 0;//选中的个数
    private EEmptyView emptyView;//空视图
    /**
     * A value of 2 switches the empty view to dark. The value is forwarded to child fragments.
     */
    public int fileMode;//文件模式，为2时使用深色
    /**
     * Passed to the move request and forwarded to child fragments.
     */
    private String requestToken;//请求的token

    @Override
    public void initView() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        //设置布局
        layoutManager = new LinearLayoutManager(context,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        emptyView = rootView.findViewById(R.id.empty_layout);
        saveView = rootView.findViewById(R.id.tv_save);
        // The adapter does not exist yet here, so only the button's enabled state and text change.
        updateSaveButton();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.choose_cloud_file_fragment_layout;
    }

    //更新空视图
    public void updateEmptyView(){
        // INVISIBLE rather than GONE, so the empty view keeps its layout space.
        if(fileList.size() > 0){
            emptyView.setVisibility(View.INVISIBLE);
        }else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
    //把选取的文件转移私人空间
    public void moveIntoPrivate(){
        // Collects the checked node ids as a comma list: checked 12 and 34 give "12,34," and the
        // last comma is trimmed further down. Each checked item yields a pair of records. The
        // type-101 record keeps the item's own space and parent. The type-100 record places it in
        // quqiId under targetNodeId.
        StringBuilder stringBuilder = new StringBuilder();
        List<FileOperation> deleteEntries = new ArrayList<>();//删除记录
        List<FileOperation> createEntries = new ArrayList<>();//新增记录
        for(FileData fileData : fileList){
            if(fileData.isChecked){
                stringBuilder.append(fileData.nodeId).append(",");
                //生成操作记录
                RecordBuilder deleteRecord = RecordBuilder.create(101);
                deleteRecord.setQuqiId(fileData.quqiId);
                deleteRecord.setNodeId(fileData.nodeId);
                deleteRecord.setParentId(fileData.parentId);
                deleteRecord.setFileType(fileData.fileType);
                deleteRecord.setName(fileData.name);
                deleteRecord.setExt(fileData.ext);
                deleteRecord.setUpdateTime(fileData.updateTime);
                deleteRecord.setSize(fileData.size);
                deleteRecord.setLastEditorName(fileData.lastEditorName);
                deleteRecord.setChildNum(fileData.childNum);
                deleteEntries.add(deleteRecord.build());
                RecordBuilder createRecord = RecordBuilder.create(100);
                createRecord.setQuqiId(quqiId);
                createRecord.setNodeId(fileData.nodeId);
                createRecord.setParentId(targetNodeId);
                createRecord.setFileType(fileData.fileType);
                createRecord.setName(fileData.name);
                createRecord.setExt(fileData.ext);
                createRecord.setUpdateTime(fileData.updateTime);
                createRecord.setSize(fileData.size);
                createRecord.setLastEditorName(fileData.lastEditorName);
                createRecord.setChildNum(fileData.childNum);
                createEntries.add(createRecord.build());
            }
        }
        // If nothing is checked, the method returns before any loading indicator or request.
        if(stringBuilder.length() < 1){
            return;
        }
        //删除最后的逗号
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        showLoading("");
        RequestController.INSTANCE.moveIntoPrivate(true, quqiId, targetNodeId, stringBuilder.toString(), requestToken, new HttpCallback() {
            @Override
            public void onFailed(int code,String msg) {
                hideLoading();
                showResultDialog(1,msg);
            }

            @Override
            public void onSuccess(ESResponse t,boolean isCache) {
                // Posts the type-100 records under code 201 and the type-101 records under code
                // 203 to EventBus subscribers. Both lists are then saved to the repository so that
                // handleFileList can replay them within the next minute.
                if(createEntries.size() > 0){
                    EventBus.getDefault().post(new CodedResult<>(201,createEntries.toArray(new FileOperation[0])));
                }
                if(deleteEntries.size() > 0){
                    //删除
                    EventBus.getDefault().post(new CodedResult<>(203,deleteEntries.toArray(new FileOperation[0])));
                    //保存到本地
                    deleteEntries.addAll(createEntries);
                    FileOperationDbRepository.getInstance().saveAll(deleteEntries);
                }
                // Marks the moved rows deleted and clears every check. This path does not hide the
                // loading indicator; onMessageEvent hides it when code 506 arrives.
                setAllItemsChecked(false,true);
            }

            @Override
            public void onException(Throwable throwable, String msg) {
                hideLoading();
                showResultDialog(1,msg);
            }
        });
    }
    public void updateSaveButton(){
        // The footer text tells the user that paging is off while anything is selected, which
        // matches the selectedCount check in the scroll listener.
        saveView.setEnabled(selectedCount > 0);
        saveView.setText(getString(R.string.save_into_private_space,selectedCount));
        if(adapter != null){
            adapter.updateLastItemName(getString(selectedCount > 0 ? R.string.batch_mode_load_more_is_disabled : R.string.pull_up_load_more));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onPreInit, so events stop reaching a fragment whose
        // views are gone.
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult event) {
        // Only code 506 is handled. A non-zero err shows its message, or a fallback, as a toast
        // and skips the dialog. Null data or err 0 shows the success dialog, whose confirm button
        // finishes the activity.
        if(event == null) return;
        //文件操作结果
        if(event.code == 506){
            hideLoading();
            FileOperateRes res = (FileOperateRes)event.data;
            if(res != null && res.err != 0){
                String msg = res.msg;
                showToast(msg == null ? "操作失败" : msg);
                return;
            }
            //显示保存到文件夹成功
            showResultDialog(0,null);
        }
    }
    @Override
    public void onPreCreate() {
        Bundle bundle = getArguments();
        // If arguments are missing, the method returns here, which leaves fileList and adapter
        // null.
        if (bundle == null) { return;}
        // These keys must match the ones written in newInstance.
        selectLocationType = bundle.getInt("SELECT_LOCATION_TYPE",0);
        quqiId = bundle.getLong("QUQI_ID");
        nodeId = bundle.getLong("NODE_ID");
        targetNodeId = bundle.getLong("target_node_id");
        boolean isLoadData = bundle.getBoolean("is_load_data",false);
        fileMode = bundle.getInt("fileMode");
        requestToken = bundle.getString("REQUEST_TOKEN",null);
        // This uses emptyView and recyclerView, so initView must already have run.
        emptyView.setDarkMode(fileMode == 2);
        fileList = new ArrayList<>();
        adapter = new FileListAdapter(context,fileList);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new IndexCallback() {
            @Override
            public void onIndex(int i) {
                // Tapping a folder replaces the container with a new instance for that folder and
                // pushes it onto the back stack, so Back returns here. Tapping a file does
                // nothing. selectedCount is zeroed before leaving.
                FileData fileData = fileList.get(i);
                if(fileData.isDir()){
                    selectedCount = 0;
                    FragmentManager manager = getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.setBreadCrumbTitle(fileData.getName());
                    // The child always gets isLoadData true, so it loads its first page at once.
                    CloudFilePickerFragment cloudFilePickerFragment = newInstance(selectLocationType,quqiId,fileData.nodeId,targetNodeId,true,fileMode,requestToken);
                    transaction.replace(R.id.linear_container,cloudFilePickerFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });
        adapter.setCheckClickListener(new IndexCallback() {
            @Override
            public void onIndex(int i) {
                toggleItemChecked(fileList.get(i));
            }
        });
        // When loading is deferred, the argument is flipped to true. Any later onPreCreate call
        // with these arguments then loads page 0.
        if(isLoadData){
            // The field is reset before loading because handleFileList reads pageNumber to decide
            // whether to clear the list.
            pageNumber = 0;
            loadFileList(pageNumber);
        }else {
            bundle.putBoolean("is_load_data",true);
        }
    }

    @Override
    protected void onPreInit() {
        EventBus.getDefault().register(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //加载更多
                if(newState == RecyclerView.SCROLL_STATE_IDLE
                        && selectedCount == 0
                        && canLoadMore
                        && adapter.getItemCount() > 0
                        && layoutManager.findLastCompletelyVisibleItemPosition() >= (adapter.getItemCount() - 1)){
                    adapter.updateLastItemName(getString(R.string.loading));
                    // Cleared before the request so that further idle scroll states cannot start a
                    // second one.
                    canLoadMore = false;
                    pageNumber ++;
                    loadFileList(pageNumber);
                }
            }
        });
        //保存到私人空间
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveIntoPrivate();
            }
        });
    }

    //设置数据
    private FileData prepareFileData(FileData f) {
        // Fills display fields in place and returns the same object. Folders get a fixed icon and
        // fileType "dir". Images and videos get a thumbnail URL as their iconCacheKey.
        f.date = DateUtils.formatDate(f.updateTime);
        f.quqiId = quqiId;
        if (f.isDir()) {
            f.iconDefault = FileIcons.dirIcon;
            f.fileType = "dir";
        } else {
            // The assignment inside the condition both stores isImg or isVideo and picks the
            // branch. An image never sets isVideo.
            if (f.isImg = FileTypePredicates.isImageType(f.fileType)) {
                f.iconCacheKey = PreviewUrlBuilder.getDownloadThumbnailUrl(f.quqiId, f.nodeId);
                f.iconDefault = FileIcons.imageIcon;
            } else if (f.isVideo = FileTypePredicates.isVideoType(f.fileType)) {
                f.iconCacheKey = PreviewUrlBuilder.getVideoThumbnailUrl(f.quqiId, f.nodeId);
                f.iconDefault = FileIcons.videoIcon;
            }

            // This runs after the image and video branches, so with no iconUrl it replaces their
            // icons with the type-based default.
            if (f.iconUrl == null) {//没有缩略图地址时按类型显示默认图标
                f.iconDefault = FileIcons.iconForType(f.fileType);
            }
        }

        return f;
    }

    /**
     * 改变单个item选中状态
     */
    public void toggleItemChecked(FileData fileData){
        // The count changes by one per toggle rather than being recounted, so it stays right only
        // if every change to isChecked goes through these methods.
        if(fileData == null || fileList == null) return;
        fileData.isChecked = ! fileData.isChecked;
        adapter.updateFiles(fileList);
        if(fileData.isChecked){
            selectedCount ++;
        }else {
            selectedCount --;
        }
        updateSaveButton();
        ((CloudFilePickerActivity)getActivity()).setSelectAllTitle(selectedCount == fileList.size());
    }
    //全选
    public void selectAll(boolean checked){
        // Passes deleted=false, so only the check state changes.
        setAllItemsChecked(checked,false);
    }

    public static CloudFilePickerFragment newInstance(int selectLocationType,long quqiId, long nodeId,long targetNodeId, boolean isLoadData, int mode, String token){
        // The folder context travels in the arguments Bundle, whose keys onPreCreate reads back.
        CloudFilePickerFragment cloudFilePickerFragment = new CloudFilePickerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("SELECT_LOCATION_TYPE",selectLocationType);
        bundle.putLong("QUQI_ID",quqiId);
        bundle.putLong("NODE_ID",nodeId);
        bundle.putLong("target_node_id",targetNodeId);
        bundle.putBoolean("is_load_data",isLoadData);
        bundle.putInt("fileMode",mode);
        bundle.putString("REQUEST_TOKEN",token);
        cloudFilePickerFragment.setArguments(bundle);
        return cloudFilePickerFragment;
    }

    //////////////////////////////  数据请求  ////////////////////////////////
    //获取文件列表
    public void loadFileList(final int pn){
        // Only the first page shows a full-page loader. Later pages signal progress through the
        // footer text set by the scroll listener.
        if(pn == 0){
            showPageLoading();
        }
        RequestController.INSTANCE.getFileList(quqiId, nodeId, 0, pn, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse t, boolean isCache) {
                hidePageLoading();
                // Null data counts as an empty folder: only the empty view updates, and
                // canLoadMore is left unchanged.
                FileListRes res = (FileListRes)t.data;
                if (res != null) {
                    handleFileList(res);
                }else {
                    updateEmptyView();
                    LogUtils.logError("quqi","onSuccess: 空文件夹!");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                hidePageLoading();
                // The failure callbacks leave canLoadMore as it was.
                showToast(msg);
            }

            @Override
            public void onException(Throwable throwable, String msg) {
                hidePageLoading();
                showToast(msg == null ? "网络异常!" : msg);
            }
        });
    }

    /**
     * 全选/取消全选
     * @param checked 全选
     * @param deleted true:将被选中的数据状态改为删除,false:只改变选中状态
     */
    public void setAllItemsChecked(boolean checked,boolean deleted){
        // With deleted=true, rows that were checked are marked deleted before their check state is
        // overwritten. The count becomes either the list size or 0.
        if(fileList == null) return;
        for(FileData fileData : fileList){
            if(deleted && fileData.isChecked){
                fileData.setDeleted(true);
            }
            fileData.isChecked = checked;
        }
        selectedCount = checked ? fileList.size() : 0;
        adapter.updateFiles(fileList);
        updateSaveButton();
    }

    /**
     * 显示结果弹窗
     * @param result 0成功，1失败
     */
    public void showResultDialog(int result,String msg) {
        IconDialog.IconDialogBuilder builder = new IconDialog.IconDialogBuilder(context);
        builder.setContainer((ViewGroup) getActivity().getWindow().getDecorView());
        // On success, the fixed success text replaces any msg passed in. On failure, msg is shown,
        // or "请求错误" if msg is null. The icon type is the result value itself.
        builder.setTitle(result == 0 ? "文件转入成功" : "文件转入失败");
        if(result == 0){
            msg = "收藏和分享链接自动失效。\n请注意清除“最近”和“传输”列表下的相\n关记录哦。";
        }else {
            msg = msg != null ? msg : "请求错误";
        }
        builder.setMessage(msg);
        builder.setIconType(result);
        builder.setConfirmText("知道了");
        builder.setShowCancel(false);
        builder.setListener(new DialogCallback() {
            @Override
            public void onConfirm() {
                // Only success closes the activity. After a failure the picker stays open.
                if(result == 0 && getActivity() != null){
                    getActivity().finish();
                }
            }

            @Override
            public void onCancel(boolean isDismiss) {

            }
        });
        builder.create();
    }

    //刷新文件的状态
    public void refreshFileStatus(long quqiId, String fileIds){
        // An empty id string sends no request.
        if(fileIds == null || fileIds.length() == 0) return;
        RequestController.INSTANCE.getFileListStatus(quqiId, fileIds, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse t, boolean isCache) {
                FileListStatus res = (FileListStatus)t.data;
                if(res == null || res.getStatusList() == null || res.getStatusList().size() == 0 || fileList == null || fileList.size() ==0 ){
                    return;
                }
                int size1 = res.getStatusList().size();
                int size2 = fileList.size();
                FileListStatus.Status status;
                FileData fileData;
                boolean changed = false;
                // For each returned status, the inner loop finds the row with the same nodeId and
                // copies childNum and updateCount when either differs. It stops at the first
                // match, and the adapter refreshes only if something changed.
                for(int i = size1 - 1;i>=0;--i){
                    status = res.getStatusList().get(i);
                    for(int j = size2 - 1; j>=0;--j){
                        fileData = fileList.get(j);
                        if(status.getNodeId() == fileData.nodeId){
                            if(status.getChildNum() != fileData.childNum ||
                                    status.getUpdateCount() != fileData.updateCount){
                                fileData.childNum = status.getChildNum();
                                fileData.updateCount = status.getUpdateCount();
                                changed = true;
                            }
                            break;
                        }
                    }
                }
                if(changed){
                    adapter.updateFiles(fileList);
                }
            }

            // Failures are ignored; rows keep their previous counts.
            @Override
            public void onFailed(int code, String msg) {

            }

            @Override
            public void onException(Throwable throwable, String msg) {

            }
        });
    }
    //获取缩略图地址
    public void loadThumbnails(long quqiId,String fileIds, int type){
        // handleFileList calls this with type 2 for image ids and type 1 for video ids.
        if(fileIds == null || fileIds.length() == 0) return;
        RequestController.INSTANCE.getFileThumbnails(quqiId, fileIds, type, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse t, boolean isCache) {
                List<FileThumbnail> res = (List<FileThumbnail>)t.data;
                if(res == null || res.size() == 0 || fileList == null || fileList.size() ==0 ){
                    return;
                }
                int size1 = res.size();
                int size2 = fileList.size();
                FileThumbnail thumbnail;
                FileData fileData;
                boolean changed = false;
                for(int i = size1 - 1;i >= 0; --i){
                    thumbnail = res.get(i);
                    for(int j = size2 - 1;j >= 0; --j){
                        fileData = fileList.get(j);
                        if(thumbnail.getNodeId() == fileData.nodeId){
                            // A row whose iconUrl is still null never equals the returned URL, so
                            // the URL is copied and counts as a change.
                            if(! thumbnail.getIconUrl().equals(fileData.iconUrl)){
                                fileData.iconUrl = thumbnail.getIconUrl();
                                changed = true;
                            }
                            break;
                        }
                    }
                }
                if(changed){
                    adapter.updateFiles(fileList);
                }
            }

            @Override
            public void onFailed(int code, String msg) {

            }

            @Override
            public void onException(Throwable throwable, String msg) {

            }
        });
    }
    //处理文件列表
    public void handleFileList(FileListRes res){
        // The cutoff lies 60,000 ms before now: with now at 1,000,000 the cutoff is 940,000, and
        // local records with an earlier time are queued for deletion instead of matched.
        long cacheMaxTime = System.currentTimeMillis() - 1000 * 60;
        // Page 0 rebuilds the list. Type-100 records in this folder become rows inserted at index
        // 0, so the last record read ends up first. They are then dropped from cacheEntries.
        if(pageNumber == 0){
            fileList.clear();
            cacheEntries = FileOperationDbRepository.getInstance().findByIds(quqiId,nodeId);
            if(cacheEntries != null && cacheEntries.size() > 0){
                Iterator<FileOperation> iterator = cacheEntries.iterator();
                FileOperation fileOperation;
                while (iterator.hasNext()) {
                    fileOperation = iterator.next();
                    if(fileOperation.getTime() < cacheMaxTime){//超过指定时间的不需要匹配
                        FileOperationDbRepository.getInstance().queueForDelete(fileOperation);
                        iterator.remove();
                        continue;
                    }
                    if(fileOperation.getType() == 100){
                        FileData data = new FileData(fileOperation.getQuqiId(),fileOperation.getNodeId(),fileOperation.getParentId(),fileOperation.getFileName(),
                                fileOperation.getFilePath(),fileOperation.getSize(),fileOperation.getLocalPath(),fileOperation.getSequence(),fileOperation.getOpType(), fileOperation.getExtra());
                        fileList.add(0,prepareFileData(data));
                        iterator.remove();
                    }
                }
                //如果有本地数据，显示新增
                if(fileList.size() > 0){
                    // A type-106 row is appended after the local rows, so server rows added below
                    // come after it.
                    fileList.add(new FileData("新增","newCreate",106,0));
                }
            }
        }
        StringBuilder idStringBuilder = new StringBuilder();
        StringBuilder imgIds = new StringBuilder();
        StringBuilder videoIds = new StringBuilder();
        // A server row whose nodeId is already listed updates that row only when its updateTime is
        // newer, and clears its deleted flag. A new row consumes its first matching local record:
        // type 102 renames it, and type 101 renames it and marks it deleted.
        if(res.getFiles().size() > 0){
            boolean exist;
            for(FileData fileData : res.getFiles()){
                exist = false;
                for(FileData data : fileList){
                    if(fileData.nodeId == data.nodeId){
                        exist = true;
                        if(fileData.updateTime > data.updateTime){
                            //服务器数据较新则更新
                            data.setDeleted(false);
                            data.setName(fileData.name);
                            data.size = fileData.size;
                            data.updateTime = fileData.updateTime;
                            data.lastEditorName = fileData.lastEditorName;
                            data.childNum = fileData.childNum;
                            data.detail = fileData.detail;
                            data.date = DateUtils.formatDate(data.updateTime);
                            break;
                        }
                    }
                }
                //不存在的新文件
                if(! exist) {
                    if(cacheEntries != null && cacheEntries.size() > 0){
                        Iterator<FileOperation> iterator = cacheEntries.iterator();
                        FileOperation op;
                        while (iterator.hasNext()){
                            op = iterator.next();
                            if (op.getTime() < cacheMaxTime) {//超过指定时间的不需要匹配
                                FileOperationDbRepository.getInstance().queueForDelete(op);
                                iterator.remove();
                                continue;
                            }
                            if (fileData.nodeId == op.getNodeId()) {
                                switch (op.getType()) {
                                    case 102:
                                        fileData.name = op.getFilePath();
                                        break;
                                    case 101:
                                        fileData.setDeleted(true);
                                        fileData.name = op.getFilePath();
                                        break;
                                    default:
                                        break;

                                }
                                iterator.remove();
                                break;
                            }
                        }
                    }
                    prepareFileData(fileData);
                    // New rows are appended, and their ids are gathered into comma lists: all ids,
                    // and separate lists for images and for videos.
                    fileList.add(fileData);
                    idStringBuilder.append(fileData.nodeId).append(",");
                    if (FileTypePredicates.isImageType(fileData.fileType)) {
                        imgIds.append(fileData.nodeId).append(",");
                    }else if(FileTypePredicates.isVideoType(fileData.fileType)){
                        videoIds.append(fileData.nodeId).append(",");
                    }
                }
            }
            adapter.updateFiles(fileList);
            updateEmptyView();
            // Queued expired records are deleted only after a page with files.
            FileOperationDbRepository.getInstance().deleteQueued();
        }else if(pageNumber > 0){
            // An empty later page sets the footer to "no more". An empty page 0 makes no adapter
            // update.
            adapter.updateLastItemName(getString(R.string.no_more));
        }
        // Re-enabled after any page, empty or not, so scrolling can request again.
        canLoadMore = true;
        //刷新文件夹的状态
        if(idStringBuilder.length() > 1){
            // Trims the trailing comma, e.g. "5,9," becomes "5,9".
            idStringBuilder.deleteCharAt(idStringBuilder.length() - 1);
        }
        //刷新图片的缩略图
        if(imgIds.length() > 1){
            imgIds.deleteCharAt(imgIds.length() - 1);
        }
        //刷新视频的缩略图
        if(videoIds.length() > 1){
            videoIds.deleteCharAt(videoIds.length() - 1);
        }
        // All three follow-up requests return at once when their id list is empty.
        refreshFileStatus(quqiId,idStringBuilder.toString());
        //刷新图片的缩略图
        loadThumbnails(quqiId,imgIds.toString(),2);
        //刷新视频的缩略图
        loadThumbnails(quqiId,videoIds.toString(),1);
    }

}
