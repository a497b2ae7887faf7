/*
 * Queues one file or a batch of files for upload. Each public entry point runs the same chain: it
 * drops null or empty input, asks for read and write external storage through RxPermissions, then
 * calls NetworkUtil.confirmDownloadOnMobile. Whichever DialogCallback method fires, the items get
 * a networkLevel (1 on confirm, 0 on cancel), are saved through UploadInfoHelper and handed to the
 * upload manager from TransferManager, and only then is the optional AddQueueListener told
 * onComplete. A denied permission ends the chain with onCancel and a message instead, and nothing
 * is queued.
 */
package com.alranix.quqioffice.utils.transfer.upload.model;

import android.Manifest;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.alranix.quqioffice.util.NetworkUtil;
import com.alranix.quqioffice.utils.transfer.TransferManager;
import com.alranix.quqioffice.utils.transfer.TransferState;
import com.alranix.quqioffice.utils.transfer.iterface.AddQueueListener;

import app.callback.DialogCallback;
import app.util2.LogUtils;


import java.util.ArrayList;
import java.util.List;
import com.tbruyelle.rxpermissions2.RxPermissions;
import io.reactivex.functions.Consumer;

public class UploadBuilder {

    /**
     * Same as the three-argument form with no listener, so neither a denial nor completion is
     * reported to anyone.
     */
    public static void batchUpload(AppCompatActivity context, List<UploadInfo> uploadInfos){
        batchUpload(context, uploadInfos, null);
    }

    /**
     * 批量上传
     * @param context 上下文
     * @param uploadInfos 待添加到上传任务中的文件信息
     * @param addQueueListener 上传队列监听
     */
    public static void batchUpload(AppCompatActivity context, List<UploadInfo> uploadInfos, AddQueueListener addQueueListener){
        // Null or empty lists return at once without asking for permissions, and the listener gets
        // no callback at all in that case.
        if(uploadInfos == null || uploadInfos.size() < 1){
            return;
        }
        batchRequestPermission(context, uploadInfos, addQueueListener);
    }

    private static void batchRequestPermission(AppCompatActivity context, List<UploadInfo> uploadInfos, AddQueueListener addQueueListener){
        // RxPermissions emits true only when both storage permissions are granted; the rest of the
        // chain runs from this callback rather than from batchUpload itself.
        new RxPermissions(context).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    batchPrepareUpload(context, uploadInfos, addQueueListener);
                } else {
                    LogUtils.logError("quqi", "accept: --------------1");
                    if(addQueueListener != null){
                        addQueueListener.onCancel("无写入权限，请重试并允许");
                    }
                }
            }
        });
    }

    private static void batchPrepareUpload(Context context, List<UploadInfo> uploadInfos,AddQueueListener addQueueListener){
        // Both outcomes start the upload; the only difference is networkLevel, 1 after onConfirm
        // and 0 after onCancel, which UploadInfo.isEnableMobileNetwork reads back.
        NetworkUtil.confirmDownloadOnMobile(context, new DialogCallback() {
            @Override
            public void onConfirm() {
                // Queueing comes before onComplete, so by the time the listener hears of it the
                // items are already saved and handed to the manager.
                batchStartUpload(context, uploadInfos, 1);
                if(addQueueListener != null){
                    addQueueListener.onComplete();
                }
            }

            @Override
            public void onCancel(boolean isToSetting) {
                // isToSetting is ignored: this path queues the items too, only with networkLevel
                // 0.
                batchStartUpload(context, uploadInfos, 0);
                if(addQueueListener != null){
                    addQueueListener.onComplete();
                }
            }
        });
    }

    /**
     * 批量添加到上传任务中
     * @param context 上下文
     * @param uploadInfos 待添加到上传任务中的文件信息
     */
    private static void batchStartUpload(Context context, List<UploadInfo> uploadInfos, int networkLevel){
        // Mutates each passed item in place and collects the items in reverse order, since add(0,
        // ...) puts every item at the front. Each non-null item gets its running index i: taskId
        // is a String, so i is concatenated, and modifyTime is a long, so i is added. Example: two
        // items both with taskId "1700" and modifyTime 1700 become "17000"/1700 and "17001"/1701,
        // and the list holds the second one first. Null entries are skipped without using up an
        // index.
        List<UploadInfo> uploadInfosTemp = new ArrayList<>();
        int i = 0;
        for(UploadInfo uploadInfo : uploadInfos){
            if(uploadInfo == null){
                continue;
            }
            uploadInfo.setTaskId(uploadInfo.getTaskId() + i);
            uploadInfo.setModifyTime(uploadInfo.getModifyTime() + i);
            LogUtils.logError("quqi", "batchStartUpload: mTime = " + uploadInfo.getModifyTime());
            LogUtils.logError("quqi", "batchStartUpload: name = " + uploadInfo.getName());
            uploadInfo.setNetworkLevel(networkLevel);
            // Every batch item is reset to STATE_WAITING, whatever state it had before.
            uploadInfo.setTransferState(TransferState.STATE_WAITING);
            i++;
            uploadInfosTemp.add(0, uploadInfo);
        }
        // Saved through UploadInfoHelper before the manager gets the list, the same order
        // startUpload uses for a single file.
        UploadInfoHelper.addDatas(uploadInfosTemp);
        TransferManager.getUploadManager(context).batchUpload(uploadInfosTemp);
    }

    public static void upload(AppCompatActivity context, UploadInfo uploadInfo){
        upload(context, uploadInfo, null);
    }

    /**
     * Same flow as batchUpload for one item; a null item returns at once with no listener
     * callback.
     */
    public static void upload(AppCompatActivity context, UploadInfo uploadInfo, AddQueueListener addQueueListener){
        if(uploadInfo == null){
            return;
        }
        requestPermission(context, uploadInfo, addQueueListener);
    }

    private static void requestPermission(AppCompatActivity context, UploadInfo uploadInfo,AddQueueListener addQueueListener){
        new RxPermissions(context).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    prepareUpload(context, uploadInfo, addQueueListener);
                } else {
                    if(addQueueListener != null){
                        addQueueListener.onCancel("无写入权限，请重试并允许");
                    }
                }
            }
        });
    }

    private static void prepareUpload(Context context, UploadInfo uploadInfo, AddQueueListener addQueueListener){
        NetworkUtil.confirmDownloadOnMobile(context, new DialogCallback() {
            @Override
            public void onConfirm() {
                startUpload(context, uploadInfo, 1);
                if(addQueueListener != null){
                    addQueueListener.onComplete();
                }
            }

            @Override
            public void onCancel(boolean isToSetting) {
                startUpload(context, uploadInfo, 0);
                if(addQueueListener != null){
                    addQueueListener.onComplete();
                }
            }
        });
    }

    /**
     * Unlike the batch path, this leaves taskId, modifyTime and transferState as the caller built
     * them and only sets networkLevel before saving and queueing.
     */
    private static void startUpload(Context context, UploadInfo uploadInfo, int networkLevel){
        uploadInfo.setNetworkLevel(networkLevel);
        UploadInfoHelper.addData(uploadInfo);
        TransferManager.getUploadManager(context).upload(uploadInfo);
    }
}
