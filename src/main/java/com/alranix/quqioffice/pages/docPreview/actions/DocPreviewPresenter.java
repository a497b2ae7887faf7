/*
 * Builds the operation sheet for a previewed document and sends the chosen operation to a
 * DocPreviewActions. showFileActions picks the sheet entries by mode: in the encrypted space they
 * come from a server reply, and otherwise from a fixed list. showActionSheet maps a tapped entry
 * back to its title key and runs share, download, delete, rename, copy, move, transfer-out or
 * favorite. All handlers read one current DocDetail and the last mode, both kept in fields, so
 * showFileActions, setDocDetail or copyFile must run first, and reset clears the detail. Copy and
 * move open a directory picker for a result, and the page passes the returned Intent to
 * onFolderPicked.
 */
package com.alranix.quqioffice.pages.docPreview.actions;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.prirevio.library.widget.bannerView.BannerBuilder;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.db.GreenDaoHelper;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.DataCache;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.DocDetail;
import com.alranix.quqioffice.model.EncryptedFileOperation;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.pages.cloudDirectoryPicker.CloudDirectoryPickerConfig;
import com.alranix.quqioffice.pages.cloudDirectoryPicker.CloudDirectoryPickerNavigator;
import com.alranix.quqioffice.utils.transfer.TransferState;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadBuilder;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfoBuilder;
import com.alranix.quqioffice.utils.transfer.iterface.AddQueueListener;
import com.alranix.quqioffice.widget.inputdialog.InputCallback;
import com.alranix.quqioffice.widget.inputdialog.InputDialog;
import com.alranix.quqioffice.widget.praise.PraiseDialog;
import com.alranix.quqioffice.widget.share.ShareInfo;
import com.alranix.quqioffice.widget.share.popup.SharePopup;
import com.alranix.quqioffice.widget.popMenu.OnMenuItemClickListener;
import app.callback.DialogCallback;
import app.dialog.CommonDialog;
import app.dialog.IconDialog;
import app.sheet.ActionItem;
import app.sheet.ActionSheet;
import app.util2.ActivityUtils;
import file.type.FileTypePredicates;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DocPreviewPresenter {
    private BaseActivity activity;
    /**
     * Current document. setDocDetail, showFileActions and showActionSheet replace it, and reset
     * sets it to null. Most handlers return early when it is null, so a handler that runs after
     * reset does nothing.
     */
    private DocDetail docDetail;
    private final DocPreviewActions actions;
    /**
     * Passed unchanged as the picker token for transfer-out and for copy or move in the private
     * space, and as the path argument of renameDoc and deletePrivately.
     */
    private final String folderName;
    /**
     * Mode of the last showFileActions or copyFile call. Per the comments in showFileActions, 2 is
     * the private space and 3 the encrypted space. It decides which picker opens, which delete
     * dialog shows and whether analytics events are logged.
     */
    private int fileMode;
    /**
     * Last sheet shown, kept only so dismissActionSheet can close it; it is null until
     * showActionSheet has run.
     */
    private ActionSheet actionSheet;

    /**
     * Private, so instances come only from create. The activity is the context and anchor window
     * for every dialog, popup and picker this presenter opens.
     */
    private DocPreviewPresenter(BaseActivity activity, DocPreviewActions actions, String folderName) {
        this.activity = activity;
        this.actions = actions;
        this.folderName = folderName;
    }

    public static DocPreviewPresenter create(BaseActivity activity, DocPreviewActions actions, String folderName) {
        return new DocPreviewPresenter(activity, actions, folderName);
    }

    /**
     * A null argument is ignored and the previous detail stays. Returns this so calls can be
     * chained.
     */
    public DocPreviewPresenter setDocDetail(DocDetail docDetail) {
        if (docDetail != null) {
            this.docDetail = docDetail;
        }
        return this;
    }

    /**
     * Does nothing when no sheet has been shown yet or the last one is already closed.
     */
    public void dismissActionSheet(){
        if (actionSheet != null && actionSheet.isShowing()){
            actionSheet.dismiss();
        }
    }

    /**
     * Drops the current detail when the page moves to another file; the sheet of the old file is
     * closed.
     */
    public void reset(){
        dismissActionSheet();
        docDetail = null;
    }

    /**
     * Returns without showing anything when the activity is finished or no detail is set.
     * Otherwise the popup is built from the detail's ids, type, title and suffix and anchored to
     * the window's decor view.
     */
    public void showSharePopup(){
        if(ActivityUtils.isActivityFinished(activity) || docDetail == null){
            return;
        }
        ShareInfo shareInfo = new ShareInfo(docDetail.quqiId, docDetail.nodeId, docDetail.fileType, docDetail.title, docDetail.suffix);
        SharePopup.Builder builder = new SharePopup.Builder(activity);
        builder.setShareInfo(shareInfo);
        builder.show(activity.getWindow().getDecorView());
    }

    /**
     * Unlike the other handlers this method checks neither the activity nor the detail; the
     * sheet's transfer_out case makes both checks before calling it. The file is written to
     * DataCache before navigating, so the entry exists by the time the picker starts.
     */
    public void transferOut(){
        FileData fileData = new FileData(docDetail.quqiId, docDetail.nodeId, docDetail.parentId, docDetail.fileType, docDetail.title, docDetail.size, docDetail.lastEditorName, docDetail.updateTime, docDetail.suffix);
        // Stored as a Gson JSON string of a FileData built from the detail's fields, under a fixed
        // cache key.
        DataCache.getInstance().saveData("TRANSFER_OUT_DATA_CACHE", MyAppAgent.getInstance().getGson().toJson(fileData));
        CloudDirectoryPickerNavigator navigator = CloudDirectoryPickerNavigator.create();
        CloudDirectoryPickerConfig config = CloudDirectoryPickerConfig.create(4);
        config.setToken(folderName);
        config.setSourceNodeIds(docDetail.nodeId + "");
        config.setQuqiId(docDetail.quqiId);
        navigator.withConfig(config);
        navigator.navigate();
    }

    /**
     * fileMode is assigned before the finished or null check, so even a call that returns early
     * changes the mode that later handlers read.
     */
    public void showFileActions(final DocDetail detail, final int mode){

        fileMode = mode;
        if(ActivityUtils.isActivityFinished(activity) || detail == null){
            return;
        }
        // Stored before the encrypted-space request so that handlers find a detail even while the
        // reply is pending.
        this.docDetail = detail;
        // mode 3: encrypted space, the allowed operations come from the server
        if(mode == 3){
            // Each operation flag in the reply adds one entry, in a fixed order: download, delete,
            // rename, move, copy, favorite. A reply with no flag set still opens an empty sheet.
            // The failure and exception callbacks are empty, so an error shows neither a sheet nor
            // a message.
            RequestController.INSTANCE.getEncryptedFileOperations(detail.quqiId, new HttpCallback() {
                @Override
                public void onSuccess(ESResponse r, boolean cache) {
                    // For an APK the download entry gets the install label and icon, but its title
                    // key stays "download", so the same handler runs.
                    boolean isApk = FileTypePredicates.isApkType(detail.fileType);
                    EncryptedFileOperation data = (EncryptedFileOperation) r.data;
                    List<BannerBuilder> items = new ArrayList<>();
                    if(data.isDownload()){
                        BannerBuilder bannerBuilder = BannerBuilder.create();
                        // The title is the key that the sheet's click handler switches on. Only
                        // the subtitle and image reach the visible sheet item.
                        bannerBuilder.setTitle("download");
                        bannerBuilder.setSubtitle(activity.getString(isApk?R.string.install:R.string.download));
                        bannerBuilder.setImageRes(isApk?R.drawable.file_operation_install:R.drawable.file_operation_download);
                        items.add(bannerBuilder);
                    }
                    if(data.isDelete()){
                        BannerBuilder bannerBuilder = BannerBuilder.create();
                        bannerBuilder.setTitle("delete");
                        bannerBuilder.setSubtitle("\u5220\u9664");
                        bannerBuilder.setImageRes(R.drawable.file_operation_delete);
                        items.add(bannerBuilder);
                    }
                    if(data.isRename()){
                        BannerBuilder bannerBuilder = BannerBuilder.create();
                        bannerBuilder.setTitle("rename");
                        bannerBuilder.setSubtitle("\u91cd\u547d\u540d");
                        bannerBuilder.setImageRes(R.drawable.file_operation_rename);
                        items.add(bannerBuilder);
                    }
                    if(data.isMove()){
                        BannerBuilder bannerBuilder = BannerBuilder.create();
                        bannerBuilder.setTitle("move");
                        bannerBuilder.setSubtitle("\u79fb\u52a8\u5230");
                        bannerBuilder.setImageRes(R.drawable.file_operation_move);
                        items.add(bannerBuilder);
                    }
                    if(data.isCopy()){
                        BannerBuilder bannerBuilder = BannerBuilder.create();
                        bannerBuilder.setTitle("copy");
                        bannerBuilder.setSubtitle("\u590d\u5236\u5230");
                        bannerBuilder.setImageRes(R.drawable.file_operation_copy);
                        items.add(bannerBuilder);
                    }
                    if(data.isFavorite()){
                        BannerBuilder bannerBuilder = BannerBuilder.create();
                        bannerBuilder.setTitle("favorite");
                        // isCollect 0 selects the first label and the uncollect icon; any other
                        // value selects the second label and the collect icon. toggleCollect uses
                        // the same test to choose between adding and removing.
                        bannerBuilder.setSubtitle(detail.isCollect == 0?"\u6536\u85cf":"\u53d6\u6d88\u6536\u85cf");
                        bannerBuilder.setImageRes(detail.isCollect == 0?R.drawable.file_operation_uncollect:R.drawable.file_operation_collect);
                        items.add(bannerBuilder);
                    }
                    // Passes the detail captured when the request was made. showActionSheet writes
                    // it back to the field, so a detail set by setDocDetail while the request was
                    // pending is overwritten.
                    showActionSheet(detail, items);
                }

                // Nothing happens on failure: no sheet, no toast, and fileMode and docDetail keep
                // the values set before the request.
                @Override
                public void onFailed(int errorCode, String errorMsg) {

                }

                @Override
                public void onException(Throwable e, String msg) {

                }
            });
            return;
        }
        // Fixed list for every mode other than 3, which returned above.
        boolean isApk = FileTypePredicates.isApkType(detail.fileType);
        List<BannerBuilder> items = new ArrayList<>();
        // mode 2: private space
        if(mode != 2){
            BannerBuilder shareBannerBuilder = BannerBuilder.create();
            shareBannerBuilder.setTitle("share");
            shareBannerBuilder.setSubtitle("\u5206\u4eab");
            shareBannerBuilder.setImageRes(R.drawable.file_operation_share);
            items.add(shareBannerBuilder);
            BannerBuilder downloadBannerBuilder = BannerBuilder.create();
            downloadBannerBuilder.setTitle("download");
            downloadBannerBuilder.setSubtitle(activity.getString(isApk?R.string.install:R.string.download));
            downloadBannerBuilder.setImageRes(isApk?R.drawable.file_operation_install:R.drawable.file_operation_download);
            items.add(downloadBannerBuilder);
        }else{
            BannerBuilder transferOutBannerBuilder = BannerBuilder.create();
            transferOutBannerBuilder.setTitle("transfer_out");
            transferOutBannerBuilder.setSubtitle("\u8f6c\u51fa");
            transferOutBannerBuilder.setImageRes(R.drawable.file_operation_transfer_out);
            items.add(transferOutBannerBuilder);
        }
        BannerBuilder deleteBannerBuilder = BannerBuilder.create();
        deleteBannerBuilder.setTitle("delete");
        deleteBannerBuilder.setSubtitle("\u5220\u9664");
        deleteBannerBuilder.setImageRes(R.drawable.file_operation_delete);
        items.add(deleteBannerBuilder);
        BannerBuilder renameBannerBuilder = BannerBuilder.create();
        renameBannerBuilder.setTitle("rename");
        renameBannerBuilder.setSubtitle("\u91cd\u547d\u540d");
        renameBannerBuilder.setImageRes(R.drawable.file_operation_rename);
        items.add(renameBannerBuilder);
        BannerBuilder moveBannerBuilder = BannerBuilder.create();
        moveBannerBuilder.setTitle("move");
        moveBannerBuilder.setSubtitle("\u79fb\u52a8\u5230");
        moveBannerBuilder.setImageRes(R.drawable.file_operation_move);
        items.add(moveBannerBuilder);
        BannerBuilder copyBannerBuilder = BannerBuilder.create();
        copyBannerBuilder.setTitle("copy");
        copyBannerBuilder.setSubtitle("\u590d\u5236\u5230");
        copyBannerBuilder.setImageRes(R.drawable.file_operation_copy);
        items.add(copyBannerBuilder);
        if(mode != 2){
            BannerBuilder collectBannerBuilder = BannerBuilder.create();
            collectBannerBuilder.setTitle("favorite");
            // Reads the field, which holds detail after the assignment above, so it is the same
            // test as in the encrypted branch.
            collectBannerBuilder.setSubtitle(docDetail.isCollect == 0?"\u6536\u85cf":"\u53d6\u6d88\u6536\u85cf");
            collectBannerBuilder.setImageRes(docDetail.isCollect == 0?R.drawable.file_operation_uncollect:R.drawable.file_operation_collect);
            items.add(collectBannerBuilder);
        }
        showActionSheet(detail, items);
    }

    /**
     * Chooses by the current isCollect: 0 adds the file to the collection, any other value removes
     * it. isCollect is not changed here, so a second call before the detail is replaced sends the
     * same request again.
     */
    public void toggleCollect(){
        if(ActivityUtils.isActivityFinished(activity) || docDetail == null){
            return;
        }
        if(docDetail.isCollect == 0){
            // The title and file type are passed in the path and relationPath slots.
            actions.addToCollection(docDetail.quqiId, docDetail.nodeId, docDetail.title, docDetail.fileType);
        }else{
            actions.removeFromCollection(docDetail.quqiId, docDetail.nodeId);
        }
    }

    /**
     * mode 2 shows an icon dialog whose delete goes through deletePrivately with folderName. Every
     * other mode shows a plain dialog whose confirm calls deleteDocs with a null relationPath.
     */
    public void showDeleteDialog(int mode){
        if(ActivityUtils.isActivityFinished(activity) || docDetail == null){
            return;
        }
        if(mode == 2){
            IconDialog.IconDialogBuilder iconDialogBuilder = new IconDialog.IconDialogBuilder(activity);
            iconDialogBuilder.setContainer((ViewGroup) activity.getWindow().getDecorView());
            iconDialogBuilder.setTitle("\u786e\u8ba4\u6c38\u4e45\u5220\u9664\u6b64\u6587\u4ef6\uff1f");
            iconDialogBuilder.setMessage("\u79c1\u5bc6\u7a7a\u95f4\u6587\u4ef6\u5220\u9664\u540e\u81ea\u52a8\u7c89\u788e\uff0c\u65e0\u6cd5\u627e\u56de");
            iconDialogBuilder.setIconType(2);
            iconDialogBuilder.setConfirmText("\u53d6\u6d88");
            iconDialogBuilder.setCancelText("\u7ee7\u7eed\u5220\u9664");
            // Deletion is wired to onCancel and runs only when fromEdit is true. onConfirm does
            // nothing, so that button only closes the dialog.
            iconDialogBuilder.setListener(new DialogCallback() {
                @Override
                public void onConfirm() {

                }

                @Override
                public void onCancel(boolean fromEdit) {
                    if(fromEdit){
                        // Reads the field when the button is tapped, not when the dialog opened,
                        // so it uses whatever detail is current at that moment.
                        actions.deletePrivately(docDetail, folderName);
                    }
                }
            });
            iconDialogBuilder.create();
            return;
        }
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(activity);
        builder.setTitle("\u5220\u9664");
        builder.setMessage("\u786e\u8ba4\u5220\u9664\u6b64\u6587\u4ef6\u4e48?");
        builder.setListener(new DialogCallback() {
            @Override
            public void onConfirm() {
                // Also reads the field at tap time. After a reset in between, it passes null.
                actions.deleteDocs(docDetail, null);
            }

            @Override
            public void onCancel(boolean fromEdit) {

            }
        });
        builder.create();

    }

    /**
     * Sets the field to detail, then adds one sheet item per entry in list order, laid out in four
     * columns, and keeps the shown sheet for dismissActionSheet. A tap comes back only as a
     * position, which is looked up in this same items list to get the title key. The list must
     * therefore not change while the sheet is showing.
     */
    public void showActionSheet(final DocDetail detail, final List<BannerBuilder> items){
        this.docDetail = detail;
        ActionSheet.Builder builder = new ActionSheet.Builder(activity);
        for(BannerBuilder bannerBuilder : items){
            builder.addItem(new ActionItem(bannerBuilder.getImageRes()
                    , bannerBuilder.getSubtitle()
                    , bannerBuilder.isClickable()));
        }
        builder.setColumns(4);
        builder.setIconSize(26);
        builder.setListener(new OnMenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // -1 is treated as no item picked and ignored.
                if (position == -1) {
                    return;
                }
                // A title with no matching case falls through the switch and does nothing.
                switch (items.get(position).getTitle()){
                    case "share":
                        showSharePopup();
                        break;
                    case "transfer_out":
                        if(ActivityUtils.isActivityFinished(activity) || docDetail == null){
                            return;
                        }
                        transferOut();
                        break;
                    case "download":
                        // fileMode is read at tap time. Only mode 3 logs the encrypted-space
                        // analytics event before the action runs.
                        if(fileMode == 3){
                            AnalyticsUtil.logEvent(activity, "encrytedSpace_download_click");
                        }
                        download();
                        break;
                    case "delete":
                        if(fileMode == 3){
                            AnalyticsUtil.logEvent(activity, "encrytedSpace_delete_click");
                        }
                        // Passes fileMode so that in the private space the permanent-delete dialog
                        // is chosen.
                        showDeleteDialog(fileMode);
                        break;
                    case "rename":
                        if(fileMode == 3){
                            AnalyticsUtil.logEvent(activity, "encrytedSpace_rename_click");
                        }
                        if(ActivityUtils.isActivityFinished(activity) || docDetail == null){
                            return;
                        }
                        InputDialog.Builder inputDialogBuilder = new InputDialog.Builder(activity);
                        inputDialogBuilder.setTitle("\u91cd\u547d\u540d");
                        // The field starts with the current title, all of it is selected on focus,
                        // and input is capped at 50 characters.
                        inputDialogBuilder.setText(docDetail.title);
                        inputDialogBuilder.setHint(docDetail.title);
                        inputDialogBuilder.setSelectAllOnFocus(true);
                        inputDialogBuilder.setMaxLength(50);
                        inputDialogBuilder.setCallback(new InputCallback() {

                            @Override
                            public void onConfirm(InputDialog dialog, String text) {
                                // Checked again because the dialog can stay open past a reset or
                                // the end of the activity.
                                if(ActivityUtils.isActivityFinished(activity) || docDetail == null){
                                    return;
                                }
                                // An empty name shows a toast and leaves the dialog open. Only a
                                // non-empty name closes the dialog and is sent to renameDoc
                                // together with folderName.
                                if(TextUtils.isEmpty(text)){
                                    activity.showToast("\u6587\u4ef6\u540d\u4e0d\u80fd\u4e3a\u7a7a!");
                                    return;
                                }
                                dialog.dismiss();
                                actions.renameDoc(docDetail, folderName, text);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        inputDialogBuilder.show();
                        break;
                    case "copy":
                        if(fileMode == 3){
                            AnalyticsUtil.logEvent(activity, "encrytedSpace_copy_click");
                        }
                        // Passes the field, so the picker gets the same detail that the sheet was
                        // built for.
                        openFolderPicker(true, docDetail);
                        break;
                    case "move":
                        if(fileMode == 3){
                            AnalyticsUtil.logEvent(activity, "encrytedSpace_remove_click");
                        }
                        openFolderPicker(false, docDetail);
                        break;
                    case "favorite":
                        if(fileMode == 3){
                            AnalyticsUtil.logEvent(activity, "encrytedSpace_collect_click");
                        }
                        toggleCollect();
                        break;
                }

            }
        });
        // show returns the sheet instance, which is kept so dismissActionSheet can close it later.
        actionSheet = builder.show(activity.getWindow().getDecorView());
    }

    /**
     * Copy entry point from outside the sheet. Unlike showFileActions, it assigns fileMode only
     * after both checks pass, then opens the picker in copy mode.
     */
    public void copyFile(int mode){
        if(ActivityUtils.isActivityFinished(activity) || docDetail == null){
            return;
        }
        this.fileMode = mode;
        openFolderPicker(true, docDetail);
    }

    /**
     * The parameter shadows the field. The private space (fileMode 2) uses picker types 5 and 6
     * with the folder token and the private root node; every other mode uses 1 and 2. The request
     * code equals the config type: a copy in mode 2 creates type 5 and requests code 5, a move in
     * mode 0 creates type 2 and requests code 2.
     */
    public void openFolderPicker(boolean isCopy, DocDetail docDetail){
        if(ActivityUtils.isActivityFinished(activity) || docDetail == null){
            return;
        }
        if(fileMode == 2) {
            CloudDirectoryPickerNavigator navigator = CloudDirectoryPickerNavigator.create();
            CloudDirectoryPickerConfig config = CloudDirectoryPickerConfig.create(isCopy ? 5 : 6);
            config.setSourceQuqiId(docDetail.quqiId);
            config.setSourceNodeIds(docDetail.nodeId + "");
            config.setToken(folderName);
            config.setQuqiId(docDetail.quqiId);
            // Root node of the private space, read from preferences at the moment the picker
            // opens.
            config.setRootId(AppPreferences.getInstance().getPrivateSpaceRootNodeId());
            config.setType(fileMode);
            navigator.withConfig(config);
            navigator.navigateForResult(activity, isCopy ? 5 : 6);
        }else {
            CloudDirectoryPickerNavigator navigator = CloudDirectoryPickerNavigator.create();
            CloudDirectoryPickerConfig config = CloudDirectoryPickerConfig.create(isCopy ? 1 : 2);
            config.setSourceQuqiId(docDetail.quqiId);
            config.setSourceNodeIds(docDetail.nodeId + "");
            config.setQuqiId(docDetail.quqiId);
            config.setType(fileMode);
            navigator.withConfig(config);
            navigator.navigateForResult(activity, isCopy ? 1 : 2);
        }
    }

    /**
     * Returns true only when a cached local copy is found and recorded as a finished download;
     * false tells download to fetch from the network. The cache key joins space, tree, node and
     * version with underscores, e.g. quqiId 1, treeId 2, nodeId 3 and version 4 give "1_2_3_4". A
     * new version therefore looks up a different key.
     */
    public boolean tryAddLocalToTransfer(DocDetail docDetail){
        if(ActivityUtils.isActivityFinished(activity) || docDetail == null){
            return false;
        }
        String key = docDetail.quqiId + "_" + docDetail.treeId + "_" + docDetail.nodeId + "_" + docDetail.version;
        String localPath = DataCache.getInstance().getData(key);
        File localFile = new File(localPath);
        // Either test passing counts as a local copy.
        if((localFile.exists() || localFile.isFile())) {
            // The name joins title and suffix with a dot, e.g. title "report" and suffix "pdf"
            // give "report.pdf".
            DownloadInfo downloadInfo = new DownloadInfoBuilder().setQuqiId(docDetail.quqiId).setNodeId(docDetail.nodeId).setTreeId(docDetail.treeId).setParentId(docDetail.parentId)
                    .setFileType(docDetail.fileType).setName(docDetail.title + "." + docDetail.suffix).setSize(docDetail.size).build();
            downloadInfo.setPath(localPath);
            downloadInfo.setTransferState(TransferState.STATE_COMPLETE);
            // The record is inserted straight into the download table in the complete state, so it
            // appears in the transfer list without any transfer taking place.
            GreenDaoHelper.getInstance().getDownloadInfoDao().insert(downloadInfo);
            // The media scanner broadcast asks Android to index the file, so media queries can
            // find it.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(localFile)));
            // The argument 1 fills the count placeholder of the added-to-transfer-list string.
            activity.showToast(activity.getString(R.string.has_added_to_transfer_list, 1));
            return true;
        }
        return false;
    }

    /**
     * Tries the local copy first and otherwise queues a network download, with the version passed
     * as a string. The queue callbacks only show toasts: onCancel shows the message when it is not
     * empty, and onComplete shows the added-to-list text. Both are skipped when the activity is
     * finished or the detail has been cleared.
     */
    public void download(){
        if(tryAddLocalToTransfer(docDetail)){
            return;
        }
        DownloadInfo downloadInfo = new DownloadInfoBuilder().setQuqiId(docDetail.quqiId).setNodeId(docDetail.nodeId).setTreeId(docDetail.treeId).setParentId(docDetail.parentId)
                .setName(docDetail.title).setSize(docDetail.size).setFileType(docDetail.fileType)
                .setVersion(docDetail.version+"").build();
        DownloadBuilder.download(activity, downloadInfo, new AddQueueListener() {
            @Override
            public void onCancel(String errMsg) {
                if(ActivityUtils.isActivityFinished(activity) || docDetail == null){
                    return;
                }
                if(!TextUtils.isEmpty(errMsg)){
                    activity.showToast(errMsg);
                }
            }

            @Override
            public void onComplete() {
                if(ActivityUtils.isActivityFinished(activity) || docDetail == null){
                    return;
                }
                activity.showToast(activity.getString(R.string.has_added_to_transfer_list, 1));
            }
        });
    }

    /**
     * Called by the page with the picker result. The praise prompt with source 3 is requested
     * before any other check, so it also runs for a cancelled picker that returns null data. A
     * move is reported only when the chosen space or parent differs from the current one.
     */
    public void onFolderPicked(Intent data) {
        if(ActivityUtils.isActivityFinished(activity)){
            return;
        }
        PraiseDialog.PraiseBuilder builder = PraiseDialog.PraiseBuilder.obtain(activity);
        builder.setSource(3);
        builder.showIfDue();
        if(data == null){
            return;
        }
        Bundle extras = data.getExtras();
        if(extras == null){
            return;
        }
        // Bundle.getLong returns 0 for a missing key, so an absent id reads as 0.
        long quqiId = extras.getLong("QUQI_ID");
        long nodeId = extras.getLong("NODE_ID");
        // For example, with quqiId 7 and parentId 9, a result of space 7 and node 9 is ignored,
        // while 7 and 10, or 8 and 9, is reported.
        if(docDetail == null || (docDetail.quqiId == quqiId && docDetail.parentId == nodeId)){
            return;
        }
        if(actions != null) {
            // actions is set once in the constructor. The null check covers an instance created
            // with null actions.
            actions.notifyMoved(docDetail, quqiId, nodeId);
        }
        // Only the space id is written back; parentId keeps its old value.
        docDetail.quqiId = quqiId;

    }
}
