/*
 * Runs a single upload queue. uploadingCaches is loaded from saved UploadInfo data, and
 * cacheUploadTask maps task ids to UploadTask objects. The map's size is capped by
 * config.getMaxTransferSize(). The public entry points change item states, stop or drop tasks, and
 * then call prepareUpload or prepareUploadNextTask. Those calls pick the next candidate by network
 * type and state, and either start it or park it as waiting for network or wifi. Tasks report back
 * through onSuccess and onFailed, which free the slot and continue the chain, with isContinue and
 * findTimes bounding each chain. Status changes go to UploadResponse, the foreground upload
 * service is driven through ServiceUtils, and analytics go to MobclickAgent.
 */
package com.alranix.quqioffice.utils.transfer.upload;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.DeviceModel;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.util.NetworkUtil;
import com.alranix.quqioffice.log.LogGuard;
import com.alranix.quqioffice.utils.channelSDK.ChannelTracker;
import com.alranix.quqioffice.utils.transfer.ServiceUtils;
import com.alranix.quqioffice.utils.transfer.TransferConstant;
import com.alranix.quqioffice.utils.transfer.TransferState;
import com.alranix.quqioffice.utils.transfer.config.TransferConf;
import com.alranix.quqioffice.utils.transfer.exception.TransferException;
import com.alranix.quqioffice.utils.transfer.iterface.TransferTaskListener;
import com.alranix.quqioffice.utils.transfer.upload.callback.UploadManager;
import com.alranix.quqioffice.utils.transfer.upload.callback.UploadResponse;
import com.alranix.quqioffice.utils.transfer.upload.core.UploadResponseImpl;
import com.alranix.quqioffice.utils.transfer.upload.core.task.UploadTask;
import com.alranix.quqioffice.utils.transfer.upload.core.task.UploadTaskImpl;
import com.alranix.quqioffice.utils.transfer.upload.model.FileDeleteRequest;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfo;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfoHelper;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadInitRes;
import com.umeng.analytics.MobclickAgent;

import app.util2.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLException;

public class UploadManagerImpl implements UploadManager, TransferTaskListener {
    /**
     * Minimum gap in milliseconds between accepted actions in isExecute. A tap 300 ms after an
     * accepted one is ignored.
     */
    private static final int MIN_EXECUTE_INTERVAL = 500;
    /**
     * Created lazily by getInstance under the class lock.
     */
    private static UploadManagerImpl instance;
    private final Context context;
    private final TransferConf config;
    /**
     * Items not yet complete. prepareUploadNextTask scans it from front to back, so items that
     * upload and resume insert at index 0 are chosen first.
     */
    private final List<UploadInfo> uploadingCaches;
    /**
     * Holds started tasks and also parked tasks that wait for network or wifi. Its size counts
     * against the transfer cap, so a parked task also occupies a slot.
     */
    private final ConcurrentHashMap<String, UploadTask> cacheUploadTask;
    private final UploadResponse uploadResponse;
    /**
     * When true, prepareUpload keeps calling prepareUploadNextTask while checkNeedNext holds, so
     * several slots fill in one chain.
     */
    private boolean isContinue = false;
    /**
     * Counts prepareUploadNextTask calls in the current chain and is reset to 0 when the chain
     * ends.
     */
    private int findTimes = 0;
    /**
     * Time of the last action accepted by isExecute.
     */
    private long lastExecuteTime;
    /**
     * initTransferState runs last because it needs the queue, the map and uploadResponse already
     * set. A null config falls back to TransferConf.getUploadConfig().
     */
    public UploadManagerImpl(Context context, TransferConf config) {
        this.context = context;
        if (config == null) {
            this.config = TransferConf.getUploadConfig();
        } else {
            this.config = config;
        }
        uploadingCaches = UploadInfoHelper.getNeedUploadDatas();
        cacheUploadTask = new ConcurrentHashMap<>();
        uploadResponse = new UploadResponseImpl();
        initTransferState();
    }

    /**
     * Both limits must hold. With a cap of 3, a chain stops after three lookups even if slots are
     * free, and it also stops once three tasks are mapped.
     */
    private boolean checkNeedNext() {
        return findTimes < config.getMaxTransferSize() && cacheUploadTask.size() < config.getMaxTransferSize() ;
    }

    /**
     * context and config are used only by the first call; later calls return the existing instance
     * and ignore them.
     */
    public static UploadManager getInstance(Context context, TransferConf config){
        synchronized (UploadManagerImpl.class){
            if(instance == null){
                instance = new UploadManagerImpl(context, config);
            }
        }
        return instance;
    }

    /**
     * Decides for one item whether to start it, park it with a slot, or mark it STATE_WAITING
     * without a slot. It then restarts the upload service with the count of all items in a start
     * state.
     */
    private void initPrepareUpload(UploadInfo uploadInfo){
        if(uploadInfo == null){
            return;
        }
        int networkType = NetworkUtil.getNetworkType(context);
        // A full map may still hold parked tasks in a waiting-network state. On wifi, or on mobile
        // when the item allows it, those entries are evicted first to free slots; the item starts
        // only if room appears.
        if(cacheUploadTask.size() >= config.getMaxTransferSize()){
            if((NetworkUtil.getNetworkType(context) == TransferConstant.NET_WORK_STATE_WIFI) || (NetworkUtil.getNetworkType(context) == TransferConstant.NET_WORK_STATE_MOBILE && uploadInfo.isEnableMobileNetwork())){
                //前面有任务为水球状态，移除水球
                for(UploadInfo upload : uploadingCaches){
                    if(TransferState.isWaitingNetwork(upload.getTransferState())){
                        cacheUploadTask.remove(upload.getTaskId());
                    }
                }
                if(cacheUploadTask.size() < config.getMaxTransferSize()){
                    processFile(uploadInfo);
                } else {
                    uploadInfo.setTransferState(TransferState.STATE_WAITING);
                    uploadResponse.onStatusChanged(uploadInfo);
                }
            } else {
                uploadInfo.setTransferState(TransferState.STATE_WAITING);
                uploadResponse.onStatusChanged(uploadInfo);
            }
        } else {
            // There is room here. With no network, or on mobile without permission, a task is
            // built but not started and is still put in the map, so it keeps a slot while it
            // waits. Otherwise the task starts through processFile.
            if(networkType == TransferConstant.NET_WORK_STATE_NONE) {
                //执行水球流程，实际网络准备数据
                UploadTaskImpl uploadTask = new UploadTaskImpl(context, uploadResponse, uploadInfo, config, this);
                cacheUploadTask.put(uploadInfo.getTaskId(), uploadTask);
                uploadInfo.setTransferState(TransferState.STATE_WAITING_NETWORK);
                uploadResponse.onStatusChanged(uploadInfo);
            } else if(networkType == TransferConstant.NET_WORK_STATE_MOBILE) {
                if (uploadInfo.isEnableMobileNetwork()) {
                    processFile(uploadInfo);
                } else {
                    //执行水球流程，实际网络准备数据
                    UploadTaskImpl uploadTask = new UploadTaskImpl(context, uploadResponse, uploadInfo, config, this);
                    cacheUploadTask.put(uploadInfo.getTaskId(), uploadTask);
                    uploadInfo.setTransferState(TransferState.STATE_WAITING_WIFI);
                    uploadResponse.onStatusChanged(uploadInfo);
                }
            } else {
                processFile(uploadInfo);
            }
        }
        // The count covers every queued item in a start state, not only this one.
        int progressNumber = 0;
        for(UploadInfo upload : uploadingCaches){
            if(TransferState.isStartState(upload.getTransferState())){
                progressNumber++;
            }
        }
        ServiceUtils.startUploadService(context , progressNumber);
    }

    /**
     * On startup, items saved in a start state are prepared while checkNeedNext holds, and the
     * rest are set to STATE_WAITING. findTimes stays 0 in this loop, so only the map size stops
     * it.
     */
    private void initTransferState(){
        LogUtils.logError("quqi", "initTransferState: -----------------");
        for(UploadInfo uploadInfo : uploadingCaches){
            if(TransferState.isStartState(uploadInfo.getTransferState())){
                if(checkNeedNext()){
                    initPrepareUpload(uploadInfo);
                } else {
                    uploadInfo.setTransferState(TransferState.STATE_WAITING);
                }
            }
        }
        // isContinue is false here, so prepareUpload ends the chain after this one extra
        // candidate.
        if(checkNeedNext()){
            prepareUploadNextTask();
        }
    }

    /**
     * Prepares one item and then recurses through prepareUploadNextTask. The recursion depth is
     * bounded by findTimes reaching the cap. Otherwise the chain ends by resetting findTimes and
     * isContinue.
     */
    private void prepareUpload(UploadInfo uploadInfo){
        if(uploadInfo == null){
            return;
        }
        initPrepareUpload(uploadInfo);
        if(isContinue && checkNeedNext()) {
            prepareUploadNextTask();
        } else {
            findTimes = 0;
            isContinue = false;
        }
    }

    private void prepareUploadNextTask(){
        // Incremented first, so every lookup counts toward the checkNeedNext limit, even one that
        // finds nothing.
        findTimes++;
        // With nothing queued the service is stopped and the chain ends.
        if(uploadingCaches.size() < 1){
            ServiceUtils.stopUploadService(context);
            findTimes = 0;
            isContinue = false;
            return;
        }
        int networkType = NetworkUtil.getNetworkType(context);
        UploadInfo preparing = null;
        UploadInfo prepareInitWaitingNetwork = null;
        UploadInfo prepareInitingMobileNetwork = null;
        UploadInfo prepareIniting = null;
        // Items already mapped and still running are skipped, and on mobile mapped waiting-network
        // items are skipped too. On mobile the priority is a waiting-network item allowed on
        // mobile (immediate break), then the first waiting item allowed on mobile, then the first
        // waiting-network item, then the first waiting item. Example: with [A waiting, not
        // mobile-allowed; B waiting, mobile-allowed], B is chosen over A.
        for(UploadInfo upload : uploadingCaches){
            boolean isExecute = cacheUploadTask.containsKey(upload.getTaskId());
            if(networkType == TransferConstant.NET_WORK_STATE_MOBILE){
                if((isExecute) && (TransferState.isInProgress(upload.getTransferState()) || TransferState.isWaitingNetwork(upload.getTransferState()))){
                    continue;
                }
                if(TransferState.isWaitingNetwork(upload.getTransferState()) && upload.isEnableMobileNetwork()){
                    preparing = upload;
                    break;
                }
                if(prepareInitWaitingNetwork == null && TransferState.isWaitingNetwork(upload.getTransferState())){
                    prepareInitWaitingNetwork = upload;
                }
                if(prepareInitingMobileNetwork == null && TransferState.isWaitingState(upload.getTransferState()) && upload.isEnableMobileNetwork()){
                    prepareInitingMobileNetwork = upload;
                }
                if(prepareIniting != null){
                    continue;
                }
                if(TransferState.isWaitingState(upload.getTransferState())){
                    prepareIniting = upload;
                }
            } else {
                // Without mobile, mapped items are skipped when running, or with no network when
                // they are STATE_WAITING_NETWORK. The first unskipped waiting-network item breaks
                // the scan and wins over any waiting item.
                if ((isExecute) && ((networkType == TransferConstant.NET_WORK_STATE_NONE && (TransferState.isInProgress(upload.getTransferState()) || upload.getTransferState() == TransferState.STATE_WAITING_NETWORK)) || (networkType == TransferConstant.NET_WORK_STATE_WIFI && TransferState.isInProgress(upload.getTransferState())))){
                    continue;
                }
                if (TransferState.isWaitingNetwork(upload.getTransferState())) {
                    prepareInitWaitingNetwork = upload;
                    break;
                }
                if(prepareIniting != null){
                    continue;
                }
                if(TransferState.isWaitingState(upload.getTransferState())){
                    prepareIniting = upload;
                }
            }
        }
        // The candidate's old map entry, a parked task, is dropped first so initPrepareUpload can
        // build a fresh task and the slot count stays right.
        if(preparing != null){
            cacheUploadTask.remove(preparing.getTaskId());
            prepareUpload(preparing);
            return;
        }
        if(prepareInitingMobileNetwork != null){
            cacheUploadTask.remove(prepareInitingMobileNetwork.getTaskId());
            prepareUpload(prepareInitingMobileNetwork);
            return;
        }
        if(prepareInitWaitingNetwork != null){
            cacheUploadTask.remove(prepareInitWaitingNetwork.getTaskId());
            prepareUpload(prepareInitWaitingNetwork);
            return;
        }
        if(prepareIniting != null){
            cacheUploadTask.remove(prepareIniting.getTaskId());
            prepareUpload(prepareIniting);
            return;
        }
        // No candidate was found, so the chain ends and the service's displayed count is
        // refreshed.
        findTimes = 0;
        isContinue = false;
        int progressNumber = 0;
        for(UploadInfo upload : uploadingCaches){
            if(TransferState.isStartState(upload.getTransferState())){
                progressNumber++;
            }
        }
        ServiceUtils.updateUploadNumber(context, progressNumber);
    }

    /**
     * Builds one analytics event per finished task. The hour is the local hour of the item's
     * modify time. For errors, a throwable's localized message is preferred; otherwise the text
     * comes from the code plus the item's own message. A 350-character message is cut to its first
     * 200 characters.
     */
    public void addUmengEvent(boolean isSuccess, UploadInfo uploadInfo, TransferException exception) {
        if (uploadInfo == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        //个人用户id
        map.put("passport_id", AppPreferences.getInstance().getPassportId() + "");
        //quqi用户id
        map.put("quqi_id", uploadInfo.getQuqiId() == null ? "" : uploadInfo.getQuqiId());
        //quqi 群id
        map.put("group_id", uploadInfo.getGroupId() == null ? "" : uploadInfo.getGroupId());

        String status = isSuccess ? "true" : "false";
        String isUser = TextUtils.isEmpty(uploadInfo.getGroupId()) ? "true" : "false";
        String time = new Date(uploadInfo.getModifyTime()).getHours() + "";

        //文件扩展名_当前序号_是否个人用户_任务运行状态
        map.put("U_A", uploadInfo.getSuffix() + "_" + uploadInfo.getCurrentIndex() + "_" + isUser + "_" + status);
        //第几个小时_文件大小_是否个人用户_任务运行状态
        map.put("U_B", time + "_" + FileUtils.formatSizeBucket(uploadInfo.getSize()) + "_" + isUser + "_" + status);
        //重试时长_任务运行状态
        map.put("U_C", uploadInfo.getTotalRetryTime() + "_" + status);
        //app版本_设备型号_任务运行状态
        map.put("U_D", "3.5.9_" + DeviceModel.getModel() + "_" + status);
        if (exception != null) {
            String errMsg;
            if (exception.e == null) {
                errMsg = TransferException.getErrMsg(exception.code, uploadInfo.getErrMsg());
            } else {
                errMsg = exception.e.getLocalizedMessage();
            }
            if (errMsg != null && errMsg.length() > 200) {
                errMsg = errMsg.substring(0, 200);
            }
            LogUtils.log("addUmengEvent: emsg = " + errMsg);
            map.put("err_log", errMsg);
        }
        MobclickAgent.onEvent(context, "TransferFileUpload", map);
    }

    /**
     * 批量删除文件时 调可批量删除的交换地址，将不需要的文件从服务器删除
     * @param tasks 要删除的文件信息
     */
    public void batchDeleteServiceTask(final List<FileDeleteRequest> tasks){
        if (tasks == null || tasks.size() <= 0) {
            return;
        }
        // Works in two steps: first ask for the batch-delete URL, then post the task list as JSON
        // to it. Nothing is sent when the response has no url, and the failure callbacks do
        // nothing, so there is no retry.
        RequestController.INSTANCE.getUploadFileBatchDeleteHost(new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                UploadInitRes uploadInitResponse = (UploadInitRes) response.data;
                if (uploadInitResponse != null && !TextUtils.isEmpty(uploadInitResponse.url)) {
                    RequestController.INSTANCE.uploadBatchDelete(uploadInitResponse.url,
                            MyAppAgent.getInstance().getGson().toJson(tasks));
                }
            }

            @Override
            public void onException(Throwable e, String msg) {
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
    }

    @Override
    public void batchRemove(List<UploadInfo> uploadInfos) {
        if(uploadInfos == null || uploadInfos.size() < 1){
            return;
        }
        List<FileDeleteRequest> list = new ArrayList<>();
        for(UploadInfo uploadInfo : uploadInfos){
            // Once 1000 requests are collected, later items are still removed locally but are not
            // deleted on the server.
            if(list.size() < 1000 && TransferState.isNoComplete(uploadInfo.getTransferState()) && !TextUtils.isEmpty(uploadInfo.getCosToken())){
                list.add(new FileDeleteRequest(uploadInfo.getCosToken(), uploadInfo.getCosTaskId()));
            }
            uploadInfo.setTransferState(TransferState.STATE_REMOVE);
            stopTask(uploadInfo);
            uploadingCaches.remove(uploadInfo);
        }
        uploadResponse.batchOperate(TransferConstant.BATCH_REMOVE, uploadInfos);
        isContinue = true;
        prepareUploadNextTask();
        batchDeleteServiceTask(list);
    }

    /**
     * stopTask also removes the map entry, so unlike tasks parked by initPrepareUpload these items
     * free their slot. The speed is zeroed before listeners are notified, and one speed event is
     * posted after the loop.
     */
    public void batchSwitchToWaitingNetwork(List<UploadInfo> uploadInfos) {
        for(UploadInfo uploadInfo : uploadInfos){
            uploadInfo.setSpeed(0);
            uploadInfo.setTransferState(TransferState.STATE_WAITING_NETWORK);
            stopTask(uploadInfo);
            uploadResponse.onStatusChanged(uploadInfo);
        }
        updateSpeed();
    }

    /**
     * Same as the network variant, but the target state is STATE_WAITING_WIFI.
     */
    public void batchSwitchToWaitingWifi(List<UploadInfo> uploadInfos) {
        for(UploadInfo uploadInfo : uploadInfos){
            uploadInfo.setSpeed(0);
            uploadInfo.setTransferState(TransferState.STATE_WAITING_WIFI);
            stopTask(uploadInfo);
            uploadResponse.onStatusChanged(uploadInfo);
        }
        updateSpeed();
    }

    @Override
    public void batchUpload(List<UploadInfo> uploadInfos) {
        LogUtils.logError("quqi", "batchUpload: ------------");
        if(uploadInfos == null || uploadInfos.size() < 1){
            return;
        }
        uploadingCaches.addAll(uploadInfos);
        UploadInfo uploadInfo = uploadInfos.get(0);
        uploadInfo.setModifyTime(System.currentTimeMillis());
        isContinue = true;
        prepareUpload(uploadInfo);
    }

    /**
     * Server-side deletion happens only for items with a group id. When no task is mapped, a task
     * is built just to call deleteService. stopTask afterwards covers items without a group id.
     */
    public void deleteServiceTask(UploadInfo uploadInfo){
        UploadTask uploadTask = cacheUploadTask.get(uploadInfo.getTaskId());
        if (!TextUtils.isEmpty(uploadInfo.getGroupId())) {
            if (uploadTask != null) {
                uploadTask.stop();
                uploadTask.deleteService();
                cacheUploadTask.remove(uploadInfo.getTaskId());
            } else {
                uploadTask = new UploadTaskImpl(context, uploadResponse, uploadInfo, config, this);
                uploadTask.deleteService();
            }
        }
        stopTask(uploadInfo);
        uploadInfo.setTransferState(TransferState.STATE_REMOVE);
        uploadingCaches.remove(uploadInfo);
        uploadResponse.onStatusChanged(uploadInfo);
    }

    @Override
    public ConcurrentHashMap<String, UploadTask> findAllTask() {
        return cacheUploadTask;
    }

    @Override
    public List<UploadInfo> findAllUploaded() {
        return null;
    }

    @Override
    public List<UploadInfo> findAllUploading() {
        return uploadingCaches;
    }

    @Override
    public UploadInfo getUploadById(String id) {
        return null;
    }

    /**
     * Debounce that accepts at most one action per 500 ms and records the time only when
     * accepting. With the last acceptance at 0, a call at 300 is rejected and a call at 600 is
     * accepted.
     */
    public boolean isExecute(){
        if((System.currentTimeMillis() - lastExecuteTime) > MIN_EXECUTE_INTERVAL){
            lastExecuteTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onFailed(UploadInfo uploadInfo, TransferException e) {
        if(uploadInfo == null || e == null){
            return;
        }
        if(e.e instanceof UnknownHostException || e.e instanceof SSLException || e.code == 3 || e.e instanceof SocketException){
            //网络异常准备中断，切换到水球状态
            uploadInfo.setTransferState(TransferState.STATE_WAITING_NETWORK);
            uploadResponse.onStatusChanged(uploadInfo);
            uploadInfo.setSpeed(0);
            updateSpeed();
            return;
        } else if(e.e instanceof SocketTimeoutException){
            // A timeout while the network is still available counts as a normal failure with the
            // connect-timeout code.
            if(!NetworkUtil.isNetworkAvailable(context)){
                uploadInfo.setTransferState(TransferState.STATE_WAITING_NETWORK);
                uploadResponse.onStatusChanged(uploadInfo);
                uploadInfo.setSpeed(0);
                updateSpeed();
                return;
            }
            uploadInfo.setErrorCode(TransferException.EXCEPTION_CONNECT_TIME_OUT);
        } else if (e.e instanceof NumberFormatException || e.e instanceof IllegalArgumentException || e.e instanceof JsonSyntaxException) {
            // 参数错误 || 请求体转换错误 || 转json数据错误
            uploadInfo.setErrorCode(TransferException.EXCEPTION_OTHER);
        }else{
            LogUtils.logError("quqi", "onFailed: code = " + e.code);
            uploadInfo.setErrorCode(e.code);
        }
        saveException(uploadInfo, e);
        addUmengEvent(false , uploadInfo, e);
        uploadInfo.setTransferState(TransferState.STATE_FAILED);
        cacheUploadTask.remove(uploadInfo.getTaskId());
        prepareUploadNextTask();
        uploadResponse.onStatusChanged(uploadInfo);
    }

    @Override
    public void onNetworkChange(int type) {
        LogUtils.logError("quqi", "upload onNetworkChange: ---------------type: " + type);
        if(type == TransferConstant.NET_WORK_STATE_NONE){
            onNoNetwork();
        } else if(type == TransferConstant.NET_WORK_STATE_WIFI){
            onSwitchWifiNetwork();
        } else if(type == TransferConstant.NET_WORK_STATE_MOBILE){
            onSwitchMobileNetwork();
        }
    }

    /**
     * Running items are collected into a separate list, so the queue is not changed while it is
     * iterated; stopTask touches only the map.
     */
    public void onNoNetwork(){
        List<UploadInfo> list = new ArrayList<>();
        for(UploadInfo uploadInfo : uploadingCaches){
            if(TransferState.isInProgress(uploadInfo.getTransferState())){
                list.add(uploadInfo);
                stopTask(uploadInfo);
            }
        }
        batchSwitchToWaitingNetwork(list);
    }

    @Override
    public void onSuccess(UploadInfo uploadInfo) {
        AppPreferences.getInstance().markTransferUploadSuccess();
        ChannelTracker.trackEvent(context, "uploadFileSuccess");
        addUmengEvent(true, uploadInfo, null);
        uploadInfo.setTransferState(TransferState.STATE_COMPLETE);
        cacheUploadTask.remove(uploadInfo.getTaskId());
        uploadingCaches.remove(uploadInfo);
        uploadResponse.onStatusChanged(uploadInfo);
        prepareUploadNextTask();
    }

    /**
     * Running items that are not allowed on mobile move to waiting wifi. Running items that are
     * allowed are counted, and if they already fill the cap, nothing new starts.
     */
    public void onSwitchMobileNetwork(){
        if(uploadingCaches.size() < 1){
            return;
        }
        //不允许移动网络上传的任务，切换到流量时停止掉
        List<UploadInfo> list = new ArrayList<>();
        int find = 0;
        for(UploadInfo uploadInfo : uploadingCaches){
            if(TransferState.isInProgress(uploadInfo.getTransferState())) {
                if (!uploadInfo.isEnableMobileNetwork()) {
                    list.add(uploadInfo);
                    continue;
                }
                find++;
            }
        }
        if(list.size() > 0){
            batchSwitchToWaitingWifi(list);
        }
        if(find >= config.getMaxTransferSize()){
            return;
        }
        // Entries of items that are not in progress are dropped, so the chain can refill up to the
        // cap while running tasks keep their slot.
        for(UploadInfo uploadInfo : uploadingCaches){
            if(!TransferState.isInProgress(uploadInfo.getTransferState())){
                cacheUploadTask.remove(uploadInfo.getTaskId());
            }
        }
        isContinue = true;
        prepareUploadNextTask();
    }

    /**
     * find is at most 1, so only a cap of 1 with an upload in progress skips the restart. With a
     * larger cap the chain always restarts.
     */
    public void onSwitchWifiNetwork(){
        LogUtils.logError("quqi", "onSwitchWifiNetwork: ------------------------");
        if(uploadingCaches.size() < 1){
            return;
        }
        int find = 0;
        for(UploadInfo uploadInfo : uploadingCaches){
            if(TransferState.isInProgress(uploadInfo.getTransferState())) {
                find = 1;
                break;
            }
        }
        if(find >= config.getMaxTransferSize()){
            return;
        }
        isContinue = true;
        prepareUploadNextTask();
    }

    @Override
    public void pause(UploadInfo uploadInfo) {
        if(uploadInfo == null){
            return;
        }
        if(isExecute()){
            uploadInfo.setTransferState(TransferState.STATE_PAUSE);
            stopTask(uploadInfo);
            uploadResponse.onStatusChanged(uploadInfo);
            prepareUploadNextTask();
        }
        if(cacheUploadTask.size() < config.getMaxTransferSize()){
            prepareUploadNextTask();
        }
    }

    /**
     * Null input is ignored; otherwise the task starts at once without checking the cap.
     */
    public void processFile(UploadInfo uploadInfo){
        if (uploadInfo == null) {
            return;
        }
        startTask(uploadInfo);
    }

    @Override
    public void remove(UploadInfo uploadInfo) {
        if(uploadInfo == null){
            return;
        }
        uploadInfo.setTransferState(TransferState.STATE_REMOVE);
        stopTask(uploadInfo);
        uploadingCaches.remove(uploadInfo);
        uploadResponse.onStatusChanged(uploadInfo);
        prepareUploadNextTask();
    }

    @Override
    public void resume(UploadInfo uploadInfo) {
        if(uploadInfo == null){
            return;
        }
        if(isExecute()){
            if(uploadInfo.getTaskId() != null){
                cacheUploadTask.remove(uploadInfo.getTaskId());
            }
            if(uploadInfo.getTransferState() == TransferState.STATE_FAILED){
                uploadInfo.setModifyTime(System.currentTimeMillis());
                uploadingCaches.remove(uploadInfo);
                uploadingCaches.add(0, uploadInfo);
            }
            prepareUpload(uploadInfo);
        }
    }

    /**
     * A throwable's stack trace is printed into an in-memory stream to get it as text; without a
     * throwable, the message comes from the code. uploadInfo must be non-null whenever exception
     * is.
     */
    public void saveException(UploadInfo uploadInfo, TransferException exception) {
        if (exception == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        if (exception.e != null) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            exception.e.printStackTrace(new PrintStream(outputStream));
            map.put("err", outputStream.toString());
            try {
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            map.put("err", TransferException.getErrMsg(exception.code, uploadInfo.getErrMsg()));
        }
        map.put("file_name", uploadInfo.getName());
        map.put("group_id", uploadInfo.getGroupId());
        map.put("log_type", "upload");
        LogGuard.reportIfDebug(MyAppAgent.getInstance().getGson().toJson(map));
    }

    @Override
    public void startAll(int networkLevel) {
        if(isExecute()){
            LogUtils.logError("quqi", "startAll: ------------");
            if(uploadingCaches == null || uploadingCaches.size() < 1){
                return;
            }
            for (UploadInfo uploadInfo : uploadingCaches) {
                if(TransferState.isStopState(uploadInfo.getTransferState())){
                    uploadInfo.setItemDataType(0);
                    uploadInfo.setTransferState(TransferState.STATE_WAITING);
                    uploadInfo.setNetworkLevel(networkLevel);
                    cacheUploadTask.remove(uploadInfo.getTaskId());
                }
            }
            uploadResponse.batchOperate(TransferConstant.BATCH_START_ALL, uploadingCaches);
            isContinue = true;
            prepareUploadNextTask();
        }
    }

    /**
     * The task is mapped before start() runs, so its slot is already counted against the cap.
     */
    public void startTask(UploadInfo uploadInfo) {
        UploadTaskImpl uploadTask = new UploadTaskImpl(context, uploadResponse, uploadInfo, config, this);
        cacheUploadTask.put(uploadInfo.getTaskId(), uploadTask);
        uploadInfo.setTransferState(TransferState.STATE_PREPARE);
        uploadResponse.onStatusChanged(uploadInfo);
        uploadTask.start();
    }

    @Override
    public void stopAll(boolean isAction) {
        if(isAction || isExecute()){
            for (UploadInfo uploadInfo : uploadingCaches) {
                if(uploadInfo.getTransferState() == TransferState.STATE_PAUSE || uploadInfo.getTransferState() == TransferState.STATE_FAILED){
                    continue;
                }
                uploadInfo.setTransferState(TransferState.STATE_PAUSE);
                uploadInfo.setItemDataType(1);
                stopTask(uploadInfo);
            }
            uploadResponse.batchOperate(TransferConstant.BATCH_STOP_ALL, uploadingCaches);
            ServiceUtils.stopUploadService(context);
        }
    }

    /**
     * When no task is mapped for the id, only the removal takes effect.
     */
    public void stopTask(UploadInfo uploadInfo) {
        UploadTask task = cacheUploadTask.get(uploadInfo.getTaskId());
        if (task != null) {
            task.stop();
        }
        cacheUploadTask.remove(uploadInfo.getTaskId());
    }

    /**
     * Posts a payload-free CodedResult with code 17 on the default EventBus for subscribers.
     */
    public void updateSpeed(){
        EventBus.getDefault().post(new CodedResult<UploadInfo>(17));
    }

    @Override
    public void upload(UploadInfo uploadInfo) {
        if(uploadInfo == null){
            return;
        }
        LogUtils.logError("quqi", "upload: ------------");
        uploadInfo.setModifyTime(System.currentTimeMillis());
        uploadingCaches.add(0, uploadInfo);
        prepareUpload(uploadInfo);
    }
}
