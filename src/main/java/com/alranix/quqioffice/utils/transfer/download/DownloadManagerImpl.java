/*
 * Schedules file downloads under a concurrency limit, using an ordered list of pending items and a
 * map from task id to task. Requests, network changes and task callbacks all pass through
 * prepareDownload and prepareDownloadNextTask. The first places one item by network type: it
 * starts it, or parks it as waiting, waiting for network or waiting for Wi-Fi. The second picks
 * the next eligible item, and while isContinue is set the two recurse until findTimes or the map
 * size reaches the limit. Map entries include unstarted placeholder tasks for parked items, and
 * these count toward the limit; a download service is started, updated or stopped with the count
 * of items in a start state.
 */
package com.alranix.quqioffice.utils.transfer.download;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.log.LogGuard;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.NetworkUtil;
import com.alranix.quqioffice.utils.transfer.ServiceUtils;
import com.alranix.quqioffice.utils.transfer.TransferConstant;
import com.alranix.quqioffice.utils.transfer.TransferState;
import com.alranix.quqioffice.utils.transfer.config.TransferConf;
import com.alranix.quqioffice.utils.transfer.download.callback.DownloadManager;
import com.alranix.quqioffice.utils.transfer.download.callback.DownloadResponse;
import com.alranix.quqioffice.utils.transfer.download.core.DownResponseImpl;
import com.alranix.quqioffice.utils.transfer.download.core.task.DownloadTask;
import com.alranix.quqioffice.utils.transfer.download.core.task.DownloadTaskImpl;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfoHelper;
import com.alranix.quqioffice.utils.transfer.exception.TransferException;

import app.util2.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLException;

/**
 * Passes itself as the listener to every task it creates, so task success, failure and conversion
 * results come back into this scheduler.
 */
public class DownloadManagerImpl implements DownloadManager, DownloadTaskImpl.UploadTaskListener {

    /**
     * When true, prepareDownload keeps chaining into prepareDownloadNextTask; it is set back to
     * false whenever a chain ends.
     */
    private boolean isContinue = false;
    /**
     * Counts prepareDownloadNextTask calls in the current chain; checkNeedNext ends the chain once
     * it reaches the limit, and each chain end resets it to 0.
     */
    private int findTimes = 0;
    private final Context context;
    /**
     * Debounce window for isExecute, in milliseconds; lastExecuteTime starts at 0, so the first
     * call always passes.
     */
    private static final int MIN_EXECUTE_INTERVAL = 500;
    private long lastExecuteTime;
    private final TransferConf config;

    /**
     * Pending items in priority order: single new downloads and resumed failures go to the front,
     * batches to the end, and selection scans from the front.
     */
    private final List<DownloadInfo> downloadingCaches;

    private final DownloadResponse downloadResponse;
    /**
     * Holds running tasks and also unstarted placeholders for items parked as waiting for network
     * or Wi-Fi; its size is what gets compared against the limit.
     */
    private final ConcurrentHashMap<String, DownloadTask> cacheDownloadTask;


    /**
     * Only the first call's context and config are used; later calls return the existing instance
     * and ignore their arguments.
     */
    public static DownloadManager getInstance(Context context, TransferConf config) {
        synchronized (DownloadManagerImpl.class) {
            if (instance == null) instance = new DownloadManagerImpl(context, config);
            return instance;
        }
    }


    /**
     * True while the chain may place another item. With a limit of 2, findTimes 1 and one map
     * entry give true, while findTimes 2 or two entries give false.
     */
    private boolean checkNeedNext() {
        LogUtils.logError("quqi","prepareDownload: --------1-----"+isContinue);
        return findTimes < config.getMaxTransferSize() && cacheDownloadTask.size() < config.getMaxTransferSize();
    }



    /**
     * Fields must be set before initTransferState runs, because it reads the list and map at once
     * and may start tasks. A null config falls back to the shared download config.
     */
    public DownloadManagerImpl(Context context, TransferConf config) {
        this.context = context;
        if (config == null) this.config = TransferConf.getDownloadConfig();
        else this.config = config;
        downloadingCaches = DownloadInfoHelper.getNeedDownloadDatas();
        cacheDownloadTask = new ConcurrentHashMap<>();
        downloadResponse = new DownResponseImpl();
        initTransferState();
    }


    /**
     * The task is registered before start so callbacks and stopTask can find it, and PREPARE is
     * reported before any progress can be.
     */
    public void startTask(DownloadInfo info){
        DownloadTaskImpl task = new DownloadTaskImpl(context, downloadResponse, info, config, this);
        cacheDownloadTask.put(info.getTaskId(), task);
        info.setTransferState(TransferState.STATE_PREPARE);
        downloadResponse.onStatusChanged(info);
        task.start();
    }

    private void initPrepareDownload(DownloadInfo pendingInfo){
        if (pendingInfo == null)return;
        int netType=NetworkUtil.getNetworkType(context);
        LogUtils.logError("quqi","prepareDownload: --------name: : "+pendingInfo.getTaskId()+" --- taskSize: "+cacheDownloadTask.size());
        // Map is full. On Wi-Fi, or on mobile when the item allows it, placeholders of items
        // waiting for network are evicted to free slots; otherwise the item is only marked
        // waiting.
        if (cacheDownloadTask.size() >= config.getMaxTransferSize()) {
            if((NetworkUtil.getNetworkType(context)==TransferConstant.NET_WORK_STATE_WIFI)||(NetworkUtil.getNetworkType(context)==TransferConstant.NET_WORK_STATE_MOBILE&&pendingInfo.isEnableMobileNetwork())){
                for (DownloadInfo info: downloadingCaches) {
                    if (TransferState.isWaitingNetwork(info.getTransferState())){
                        cacheDownloadTask.remove(info.getTaskId());
                    }
                }
                // Starts only if eviction freed a slot; running tasks are never evicted here.
                if(cacheDownloadTask.size()<config.getMaxTransferSize()){
                    startTask(pendingInfo);
                }else {
                    pendingInfo.setTransferState(TransferState.STATE_WAITING);
                    downloadResponse.onStatusChanged(pendingInfo);
                }
            }else {
                pendingInfo.setTransferState(TransferState.STATE_WAITING);
                downloadResponse.onStatusChanged(pendingInfo);
            }
        } else {
            // No network: a placeholder task is registered without starting, so the item holds a
            // slot and shows as waiting for network.
            if(netType==TransferConstant.NET_WORK_STATE_NONE){
                DownloadTaskImpl task = new DownloadTaskImpl(context, downloadResponse, pendingInfo, config, this);
                cacheDownloadTask.put(pendingInfo.getTaskId(), task);
                pendingInfo.setTransferState(TransferState.STATE_WAITING_NETWORK);
                downloadResponse.onStatusChanged(pendingInfo);
            } else if(netType==TransferConstant.NET_WORK_STATE_MOBILE){
                if (pendingInfo.isEnableMobileNetwork()) {
                    startTask(pendingInfo);
                }else{
                    // Mobile data not allowed for this item: it is parked with a placeholder as
                    // waiting for Wi-Fi.
                    DownloadTaskImpl task = new DownloadTaskImpl(context, downloadResponse, pendingInfo, config, this);
                    cacheDownloadTask.put(pendingInfo.getTaskId(), task);
                    pendingInfo.setTransferState(TransferState.STATE_WAITING_WIFI);
                    downloadResponse.onStatusChanged(pendingInfo);
                }
            }else {
                startTask(pendingInfo);
            }
        }
        // The service receives the count of start-state items across the whole list, not just the
        // one placed here.
        int i=0;
        for (DownloadInfo info: downloadingCaches) {
            if (TransferState.isStartState(info.getTransferState())){
                i++;
            }
        }
        ServiceUtils.startDownService(context,i);
    }

    private void initTransferState() {
        LogUtils.logError("quqi","initTransferState: -----------------");
        // Runs once during construction. Items left in a start state are placed while there is
        // room, and the rest are set to waiting without a status callback. isContinue is false
        // here, so each prepareDownload places just one item.
        for (DownloadInfo pendingInfo : downloadingCaches) {
            if (TransferState.isStartState(pendingInfo.getTransferState())) {
                if (checkNeedNext()){
                    prepareDownload(pendingInfo);
                }else {
                    pendingInfo.setTransferState(TransferState.STATE_WAITING);
                }
            }
        }
        // Fills any slot still free with one waiting item.
        if(checkNeedNext()){
            prepareDownloadNextTask();
        }
    }

    private void prepareDownload(DownloadInfo pendingInfo) {
        if (pendingInfo == null) return;
        initPrepareDownload(pendingInfo);
        // With isContinue false this places one item and ends the chain; with it true, another
        // item is sought until checkNeedNext fails, then the flag and counter reset.
        if(isContinue &&checkNeedNext()){
            prepareDownloadNextTask();
        }else {
            findTimes = 0;
            isContinue = false;
        }
    }

    private void prepareDownloadNextTask() {
        // Counted first, so every call, even one that finds nothing, moves the chain toward the
        // limit.
        findTimes ++;
        // Nothing left: end the chain and stop the service.
        if (downloadingCaches.size() < 1) {
            findTimes = 0;
            isContinue = false;
            ServiceUtils.stopDownService(context);
            return;
        }
        int netType=NetworkUtil.getNetworkType(context);
        DownloadInfo inProgressInfo = null;
        DownloadInfo waitingNetworkInfo = null;
        DownloadInfo waitingStateInfo = null;
        DownloadInfo waitingWifiInfo=null;
        for (DownloadInfo info: downloadingCaches) {
            boolean isInCache=cacheDownloadTask.containsKey(info.getTaskId());
            // On mobile, items already in the map that are running or waiting for network are
            // skipped. A waiting-for-network item allowing mobile data is taken at once; otherwise
            // the first waiting-for-network item, the first waiting item allowing mobile data and
            // the first waiting item are remembered.
            if(netType==TransferConstant.NET_WORK_STATE_MOBILE){
                if(isInCache&&(TransferState.isInProgress(info.getTransferState())||TransferState.isWaitingNetwork(info.getTransferState()))) continue;
                if (TransferState.isWaitingNetwork(info.getTransferState())&&info.isEnableMobileNetwork()){
                    inProgressInfo=info;
                    break;
                }
                if (waitingNetworkInfo == null && TransferState.isWaitingNetwork(info.getTransferState())) {
                    waitingNetworkInfo = info;
                }
                if (waitingWifiInfo==null&&TransferState.isWaitingState(info.getTransferState())&&info.isEnableMobileNetwork()){
                    waitingWifiInfo=info;
                }
                if (waitingStateInfo != null||!TransferState.isWaitingState(info.getTransferState())) continue;
            }else {
                // On Wi-Fi or no network, items already in the map that are running are skipped,
                // and with no network also those marked waiting for network. The first remaining
                // waiting-for-network item is taken at once; else the first waiting item is kept.
                if (isInCache&&((netType==TransferConstant.NET_WORK_STATE_NONE&&(TransferState.isInProgress(info.getTransferState())||info.getTransferState() == TransferState.STATE_WAITING_NETWORK))||
                        (netType==TransferConstant.NET_WORK_STATE_WIFI&&TransferState.isInProgress(info.getTransferState())))) continue;
                if (TransferState.isWaitingNetwork(info.getTransferState())){
                    waitingNetworkInfo=info;
                    break;
                }
                if (waitingStateInfo != null) continue;
                if (!TransferState.isWaitingState(info.getTransferState()))continue;
            }
            waitingStateInfo = info;
        }
        // Priority: mobile-allowed waiting-for-network, then mobile-allowed waiting, then any
        // waiting-for-network, then any waiting. The chosen item's entry, usually a placeholder,
        // is dropped so initPrepareDownload can place it afresh.
        if (inProgressInfo != null) {
            cacheDownloadTask.remove(inProgressInfo.getTaskId());
            prepareDownload(inProgressInfo);
            return;
        }
        if (waitingWifiInfo != null) {
            cacheDownloadTask.remove(waitingWifiInfo.getTaskId());
            prepareDownload(waitingWifiInfo);
            return;
        }

        if (waitingNetworkInfo != null) {
            cacheDownloadTask.remove(waitingNetworkInfo.getTaskId());
            prepareDownload(waitingNetworkInfo);
            return;
        }
        if (waitingStateInfo != null) {
            cacheDownloadTask.remove(waitingStateInfo.getTaskId());
            prepareDownload(waitingStateInfo);
            return;
        }

        // No candidate: end the chain and tell the service how many items remain in a start state.
        findTimes = 0;
        isContinue = false;
        int number=0;
        for (DownloadInfo info: downloadingCaches) {
            if (TransferState.isStartState(info.getTransferState())){
                number++;
            }
        }
        ServiceUtils.updateDownNumber(context,number);
    }



    public boolean isExecute(){
        // Passes at most once per 500 ms. With the last pass at 1000, a call at 1300 returns false
        // and keeps 1000; one at 1501 returns true and records 1501.
        if (System.currentTimeMillis() - lastExecuteTime > MIN_EXECUTE_INTERVAL) {
            lastExecuteTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }


    private static DownloadManagerImpl instance;

    //网络变化 (0: none, 1: wifi, 2: mobile)
    @Override
    public void onNetworkChange(int netType) {
        LogUtils.logError("quqi","download onNetworkChange: ---------------type: "+netType);
        // Values other than these three are ignored.
        if(netType==TransferConstant.NET_WORK_STATE_NONE){
            onNoNetwork();
        }else if(netType==TransferConstant.NET_WORK_STATE_WIFI){
            onSwitchWifiNetwork();
        }else if(netType==TransferConstant.NET_WORK_STATE_MOBILE){
            onSwitchMobileNetwork();
        }
    }

    public void onNoNetwork(){
        List<DownloadInfo> cache=new ArrayList<>();
        // Running items are stopped and switched to waiting for network with no placeholder left,
        // so their slots are freed.
        for (DownloadInfo infoTemp: downloadingCaches) {
            if (TransferState.isInProgress(infoTemp.getTransferState())){
                cache.add(infoTemp);
                stopTask(infoTemp);
            }
        }
        batchSwitchToWaitingNetwork(cache);
    }

    public void onSwitchWifiNetwork(){
        LogUtils.logError("quqi","onSwitchWifiNetwork: ------------------------");
        if (downloadingCaches.size()<1)return;
        int number=0;
        // Running items are counted by state, not by map size; at the limit nothing happens,
        // otherwise a chain refills free slots.
        for (DownloadInfo info: downloadingCaches) {
            if (TransferState.isInProgress(info.getTransferState())){
                number++;
            }
        }
        if(number>=config.getMaxTransferSize()){
            return;
        }

        isContinue = true;
        prepareDownloadNextTask();
    }

    public void onSwitchMobileNetwork(){
        LogUtils.logError("quqi","onSwitchMobileNetwork: -----------------");
        if (downloadingCaches.size()<1)return;
        List<DownloadInfo> cache=new ArrayList<>();
        int number=0;
        // Running items that disallow mobile data are stopped and parked as waiting for Wi-Fi;
        // allowed ones count toward the limit.
        for (DownloadInfo infoTemp: downloadingCaches) {
            if (TransferState.isInProgress(infoTemp.getTransferState())){
                if(!infoTemp.isEnableMobileNetwork()){
                    cache.add(infoTemp);
                }else {
                    number ++;
                }
            }
        }
        if (cache.size()>0){
            batchSwitchToWaitingWifi(cache);
        }

        if(number>=config.getMaxTransferSize()){
            return;
        }
        // Clears the cached entries of items not in progress, placeholders included, so the chain
        // re-evaluates them while running tasks keep their entries.
        for (DownloadInfo infoTemp: downloadingCaches) {
            if (!TransferState.isInProgress(infoTemp.getTransferState())){
                cacheDownloadTask.remove(infoTemp.getTaskId());
            }
        }
        isContinue = true;
        prepareDownloadNextTask();

    }

    @Override
    public void download(DownloadInfo downloadInfo) {
        if (downloadInfo == null) return;
        LogUtils.logError("quqi","download: ------------");
        downloadInfo.setModifyTime(System.currentTimeMillis());
        // Goes to the front so selection sees it first; isContinue is not set, so only this item
        // is placed.
        downloadingCaches.add(0, downloadInfo);
        prepareDownload(downloadInfo);
    }

    @Override
    public void pause(DownloadInfo downloadInfo) {
        if (downloadInfo == null ) return;
        // Debounced: a call within 500 ms of the last accepted one is dropped. A slot freed by
        // stopping is refilled with one item.
        if(isExecute()){
            downloadInfo.setTransferState(TransferState.STATE_PAUSE);
            stopTask(downloadInfo);
            downloadResponse.onStatusChanged(downloadInfo);
            if(cacheDownloadTask.size()<config.getMaxTransferSize()){
                prepareDownloadNextTask();
            }
        }
    }

    public void stopTask(DownloadInfo downloadInfo) {
        // The entry is removed even when no task is registered, and a placeholder is stopped the
        // same way as a running task.
        DownloadTask downloadTask = cacheDownloadTask.get(downloadInfo.getTaskId());
        if (downloadTask != null) downloadTask.stop();
        cacheDownloadTask.remove(downloadInfo.getTaskId());
    }

    @Override
    public void resume(DownloadInfo downloadInfo) {
        if (downloadInfo== null) return;
        // Debounced. Any old entry, placeholder included, is dropped so placement is decided
        // afresh; a failed item is also moved to the front with a new time.
        if(isExecute()){
            if (downloadInfo.getTaskId() != null){
                cacheDownloadTask.remove(downloadInfo.getTaskId());
            }
            if (downloadInfo.getTransferState() == TransferState.STATE_FAILED) {
                downloadInfo.setModifyTime(System.currentTimeMillis());
                downloadingCaches.remove(downloadInfo);
                downloadingCaches.add(0, downloadInfo);
            }
            prepareDownload(downloadInfo);
        }
    }

    @Override
    public void remove(DownloadInfo downloadInfo) {
        if (downloadInfo == null) return;
        downloadInfo.setTransferState(TransferState.STATE_REMOVE);
        stopTask(downloadInfo);
        downloadResponse.onStatusChanged(downloadInfo);

        // Dropped from the list after being reported, then one item is placed in the freed slot.
        downloadingCaches.remove(downloadInfo);
        prepareDownloadNextTask();
    }


    @Override
    public void batchRemove(List<DownloadInfo> downloadInfoList) {
        if (downloadInfoList == null || downloadInfoList.size() < 1) return;
        for (DownloadInfo info:downloadInfoList
             ) {
            info.setTransferState(TransferState.STATE_REMOVE);
            stopTask(info);
            downloadingCaches.remove(info);
        }
        // One batch callback covers every removed item instead of a status change each; the chain
        // then refills slots.
        downloadResponse.batchOperate(TransferConstant.BATCH_REMOVE, downloadInfoList);
        isContinue=true;
        prepareDownloadNextTask();
    }

    @Override
    public void batchDownload(List<DownloadInfo> infoList) {
        LogUtils.logError("quqi","batchDownload: ------------");
        if (infoList == null || infoList.size() < 1) return;
        // The batch is appended to the end; only its first item is placed directly, and the chain
        // started by isContinue picks further eligible items up to the limit.
        downloadingCaches.addAll(infoList);
        DownloadInfo info = infoList.get(0);
        info.setModifyTime(System.currentTimeMillis());
        isContinue = true;
        prepareDownload(info);
    }


    @Override
    public void startAll(int networkLevel) {
        // Debounced. Stopped items are reset to waiting with item data type 0 and the given
        // network level, and their entries cleared so selection can pick them.
        if (!isExecute())return;
        LogUtils.logError("quqi","startAll: ------------");
        if (downloadingCaches == null || downloadingCaches.size() <= 0) return;
        for (DownloadInfo info : downloadingCaches) {
            if (TransferState.isStopState(info.getTransferState())) {
                info.setItemDataType(0);
                info.setTransferState(TransferState.STATE_WAITING);
                info.setNetworkLevel(networkLevel);
                cacheDownloadTask.remove(info.getTaskId());
            }
        }
        downloadResponse.batchOperate(TransferConstant.BATCH_START_ALL,  downloadingCaches);
        isContinue = true;
        prepareDownloadNextTask();
    }

    @Override
    public void stopAll(boolean fromUserClick) {
        // User clicks skip the debounce and, by short-circuiting, leave lastExecuteTime unchanged.
        // Each item not already paused or failed is paused with item data type 1 and its task
        // stopped.
        if (!fromUserClick&&!isExecute())return;
        for (DownloadInfo info : downloadingCaches) {
            if (info.getTransferState() != TransferState.STATE_PAUSE&&info.getTransferState()!=TransferState.STATE_FAILED) {
                info.setTransferState(TransferState.STATE_PAUSE);
                info.setItemDataType(1);
                stopTask(info);
            }
        }
        downloadResponse.batchOperate(TransferConstant.BATCH_STOP_ALL, downloadingCaches);
        ServiceUtils.stopDownService(context);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public List<DownloadInfo> findAllDownloaded() {
        return null;
    }

    @Override
    public List<DownloadInfo> findAllDownloading() {
        // Returns the live list itself, so changes made by callers affect scheduling.
        return downloadingCaches;
    }

    @Override
    public ConcurrentHashMap<String, DownloadTask> findAllTask() {
        // Returns the live map itself, including placeholder entries.
        return cacheDownloadTask;
    }

    @Override
    public DownloadInfo getDownloadById(String id) {
        return null;
    }

    public void deleteServiceTask(DownloadInfo downloadInfo ) {
        DownloadTask downloadTask=cacheDownloadTask.get(downloadInfo.getTaskId());
        LogUtils.logError("quqi","deleteServiceTask: ------------");
        // Without a registered task, a temporary one is built only to call deleteService. Unlike
        // remove, no next item is placed afterwards.
        if (downloadTask!=null){
            downloadTask.stop();
            downloadTask.deleteService();
            cacheDownloadTask.remove(downloadInfo.getTaskId());
        }else {
            DownloadTaskImpl task = new DownloadTaskImpl(context, downloadResponse, downloadInfo, config, this);
            task.deleteService();
        }
        downloadInfo.setTransferState(TransferState.STATE_REMOVE);
        downloadingCaches.remove(downloadInfo);
        downloadResponse.onStatusChanged(downloadInfo);
    }

    public void batchSwitchToWaitingNetwork(List<DownloadInfo> infoList) {
        // Speed is zeroed and each task stopped; one speed event is posted after the loop rather
        // than one per item.
        for (DownloadInfo info : infoList) {
            info.setSpeed(0);
            info.setTransferState(TransferState.STATE_WAITING_NETWORK);
            stopTask(info);
            downloadResponse.onStatusChanged(info);
        }
        updateSpeed();
    }

    public void updateSpeed(){
        // Posted on the default EventBus with code 19 and nothing else.
        EventBus.getDefault().post(new CodedResult<>(19));
    }

    public void batchSwitchToWaitingWifi(List<DownloadInfo> infoList) {
        for (DownloadInfo info : infoList) {
            info.setSpeed(0);
            info.setTransferState(TransferState.STATE_WAITING_WIFI);
            stopTask(info);
            downloadResponse.onStatusChanged(info);
        }
        updateSpeed();
    }

    @Override
    public void onSuccess(DownloadInfo downloadInfo) {
        // Completed items leave both the map and the list before the next item is placed.
        AppPreferences.getInstance().markTransferDownloadSuccess();
        downloadInfo.setTransferState(TransferState.STATE_COMPLETE);
        cacheDownloadTask.remove(downloadInfo.getTaskId());
        downloadingCaches.remove(downloadInfo);
        downloadResponse.onStatusChanged(downloadInfo);
        prepareDownloadNextTask();
    }

    @Override
    public void onFailed(DownloadInfo downloadInfo, TransferException e) {
        // Code 200 reruns the mobile-network handling for all items instead of changing only this
        // one.
        if(e.code==200){
            onSwitchMobileNetwork();
            return;
        }else if((e.e==null&&e.code==2)
                ||e.e instanceof UnknownHostException
                ||(e.e instanceof SSLException)
                ||(e.code == 3)
                ||(e.e instanceof SocketException)){
            // Connection-type failures park the item as waiting for network. Its map entry is
            // kept, so it still counts toward the limit, and no next item is placed.
            downloadInfo.setTransferState(TransferState.STATE_WAITING_NETWORK);
            downloadResponse.onStatusChanged(downloadInfo);
            downloadInfo.setSpeed(0);
            updateSpeed();
            return;
        }else if(e.e instanceof SocketTimeoutException){
            // A timeout with no network is parked the same way; with network it becomes a
            // connect-timeout failure.
            if(!NetworkUtil.isNetworkAvailable(context)){
                downloadInfo.setTransferState(TransferState.STATE_WAITING_NETWORK);
                downloadResponse.onStatusChanged(downloadInfo);
                downloadInfo.setSpeed(0);
                updateSpeed();
                return;
            }else {
                downloadInfo.setErrorCode(TransferException.EXCEPTION_CONNECT_TIME_OUT);
            }
        } else if(e.e instanceof NumberFormatException ||e.e instanceof IllegalArgumentException||e.e instanceof JsonSyntaxException){
            // Parsing-type causes map to the generic error code; any other failure keeps the
            // exception's own code.
            downloadInfo.setErrorCode(TransferException.EXCEPTION_OTHER);
        } else {
            downloadInfo.setErrorCode(e.code);
        }
        saveErrLog(downloadInfo, e);
        // The failed item stays in the list so resume can move it to the front, while its slot is
        // freed and refilled before the failure is reported.
        downloadInfo.setTransferState(TransferState.STATE_FAILED);
        cacheDownloadTask.remove(downloadInfo.getTaskId());
        prepareDownloadNextTask();
        downloadResponse.onStatusChanged(downloadInfo);
    }

    public void saveErrLog(DownloadInfo info, TransferException e) {
        if (e == null) return;
        HashMap<String, Object> map = new HashMap<>();
        // With a cause, the full stack trace text is logged; without one, a message built from the
        // code and the item's own message.
        if (e.e != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            PrintStream print = new PrintStream(out);
            e.e.printStackTrace(print);
            map.put("err", out.toString());
            try {
                out.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } else {
            String errMsg = TransferException.getErrMsg(e.code, info.getErrMsg());
            map.put("err", errMsg);
        }
        map.put("file_name", info.getName());
        map.put("log_type", "download");
        // Serialized as JSON with the app's Gson and handed to LogGuard.reportIfDebug.
        LogGuard.reportIfDebug(MyAppAgent.getInstance().getGson().toJson(map));
    }

    @Override
    public void convertComplete(boolean isSuc, String quqiId, String nodeId) {
        DownloadInfo downloadInfo = null;
        // Takes the first converting item whose both ids match and forwards the result to its
        // task; if the item or task is not found, nothing happens.
        for (DownloadInfo info : downloadingCaches) {
            if (TransferState.isInConverting(info.getTransferState())
                    && info.getQuqiId().equals(quqiId) && info.getNodeId().equals(nodeId)) {
                downloadInfo = info;
                break;
            }
        }
        if (downloadInfo == null) return;
        DownloadTask downloadTask = cacheDownloadTask.get(downloadInfo.getTaskId());
        if (downloadTask != null) {
            downloadTask.convertComplete(isSuc);
        }
    }
}
