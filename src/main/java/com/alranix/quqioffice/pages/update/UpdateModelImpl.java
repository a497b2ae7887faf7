/*
 * Checks the server for a newer version, then downloads and verifies the installer, reporting each
 * step to an UpdateView. checkUpdate stores the new version's MD5 in AppPreferences, and
 * downloadApk compares cached or downloaded files against that stored value, so a check has to run
 * before a download. A download whose hash does not match is deleted and fetched at most one more
 * time. The retryCount field tracks attempts across the recursive calls.
 */
package com.alranix.quqioffice.pages.update;

import android.text.TextUtils;

import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.iterface.UploadCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.util.ApkCacheUtils;
import com.alranix.quqioffice.util.DigestUtil;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.model.CheckVersion;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfoBuilder;

import app.util2.LogUtils;

import java.io.File;

public class UpdateModelImpl implements UpdateModel {
    private UpdateView view;
    /**
     * Counts the downloads in the current sequence; it goes up before each download and is reset
     * to zero on the success and failure paths.
     */
    private int retryCount = 0;

    public UpdateModelImpl(UpdateView view) {
        this.view = view;
    }

    @Override public void checkUpdate(boolean isManual) {
        RequestController.INSTANCE.checkVersion(new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                CheckVersion appVer  = (CheckVersion) response.data;
                // No data, or an isUpdate of 1, is reported as no update; an isUpdate of 3 marks
                // the update as forced below.
                if(appVer == null || appVer.isUpdate == 1){
                    //无更新
                    view.onNoUpdate();
                    return;
                }
                CheckVersion.VersionInfo version = appVer.versionInfo;
                // Without version details the method returns and the view gets no callback.
                if(version == null){
                    return;
                }
                String desc = version.filePath;
                String trueVersion = version.appVer;
                String log = version.changeLog;
                int intVersion = version.build;
                boolean upgrade = appVer.isUpdate == 3;

                if(!upgrade){
                    // Only an update that is not forced can be skipped: on a manual check, a build
                    // at or below the stored skip version reports no update, so a skip version of
                    // 120 hides build 120 but not build 121.
                    if (isManual && AppPreferences.getInstance().getSkipAppVersion() >= intVersion) {
                        //如果是手动检测且已经检测过，则不显示提示框
                        view.onNoUpdate();
                        return;
                    }
                }

                //清除以前下载的安装包
                ApkCacheUtils.deleteOldApks(trueVersion);
                // downloadApk checks files against the MD5 saved here, so it is stored before the
                // dialog can start a download.
                AppPreferences.getInstance().setAppNewVersionMd5(appVer.versionInfo.md5);
                // The first argument is the file path from the version info and the fourth is the
                // change log; the forced flag is set when isUpdate is 3.
                view.showUpdateDialog(desc, trueVersion, intVersion, log, upgrade);
            }

            @Override
            public void onFailed(int code, String msg) {
                // Request failures and exceptions are reported the same way as having no update.
                view.onNoUpdate();
            }

            @Override
            public void onException(Throwable error, String msg) {
                view.onNoUpdate();
            }
        });
    }

    /**
     * Reuses a cached installer for this version when its MD5 matches the stored value; a file
     * that does not match, or whose hash cannot be computed, is deleted and a fresh download
     * starts.
     */
    @Override public void downloadApk(String url, String version) {
        String apkPath = ApkCacheUtils.getApkFile(version);
        LogUtils.logError("quqi", "apkPath = : " + apkPath);
        if(!TextUtils.isEmpty(apkPath)){
            File dest = new File(apkPath);
            if (dest.exists()) {
                try{
                    String md5 = AppPreferences.getInstance().getAppNewVersionMd5();
                    if(md5.equalsIgnoreCase(DigestUtil.md5File(dest))){
                        retryCount = 0;
                        view.onApkReady(apkPath);
                        return;
                    }
                    dest.delete();
                } catch (Exception e){
                    e.printStackTrace();
                    dest.delete();
                }
            }
        }
        // Reached only when there is no matching cached file; the progress UI is shown before
        // every download attempt, including a retry.
        view.showProgress();

        // The first call raises the count to 1 and a retry raises it to 2, which is where the
        // retry check below stops.
        retryCount ++;
        DownloadInfo downloadInfo = new DownloadInfoBuilder()
                .setDowUrl(url)
                .setVersion(version)
                .setDowType(1)
                .build();
        RequestController.INSTANCE.downloadFile(downloadInfo, new UploadCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                // The downloaded file's location is read back from downloadInfo; an empty path or
                // a missing file ends with an error toast.
                String path = downloadInfo.getPath();
                if(TextUtils.isEmpty(path)){
                    retryCount = 0;
                    view.hideProgress();
                    view.showToast("下载错误");
                    return;
                }
                File app = new File(path);
                if(!app.exists()){
                    retryCount = 0;
                    view.hideProgress();
                    view.showToast("下载错误");
                    return;
                }
                // The file is moved to this version's update path; if the rename fails, the
                // original path is kept and checked instead.
                String apkNewPath = FileUtils.getUpdateApkPath(version);
                if(!TextUtils.isEmpty(apkNewPath)){
                    File apkNew = new File(apkNewPath);
                    if(app.renameTo(apkNew)){
                        app.delete();
                        path = apkNewPath;
                    }
                }
                File apkFile = new File(path);
                if (apkFile.exists()) {
                    try {
                        if(AppPreferences.getInstance().getAppNewVersionMd5().equalsIgnoreCase(DigestUtil.md5File(apkFile))){
                            retryCount = 0;
                            view.hideProgress();
                            view.onDownloaded(path);
                        }
                        else{
                            apkFile.delete();
                            // Example: the first attempt has a count of 1, so a mismatch retries;
                            // the retry has a count of 2, so a second mismatch ends with a toast.
                            if(retryCount < 2){
                                // This recursive call runs the cache check again before it
                                // downloads again.
                                downloadApk(url, version);
                            }
                            else{
                                retryCount = 0;
                                view.hideProgress();
                                view.showToast("下载错误");
                            }
                        }
                    } catch (Exception e){
                        apkFile.delete();
                        retryCount = 0;
                        view.hideProgress();
                        view.showToast("下载错误");
                    }
                } else {
                    retryCount = 0;
                    view.hideProgress();
                    view.showToast("下载错误");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // Transport failures show no toast; they hide the progress and report through
                // onDownloaded instead.
                retryCount = 0;
                view.hideProgress();
                view.onDownloaded("");
            }

            @Override
            public void onException(Throwable error, String msg) {
                retryCount = 0;
                view.hideProgress();
                view.onDownloaded("");
            }

            @Override
            public void progress(long progress, long total, boolean done) {
                // The percent is computed from bytes, so 512 of 2048 bytes gives 25.
                float percent = ((float) progress / total ) * 100;
                view.updateProgress((int) percent);
            }

            @Override
            public void onSameData() {

            }
        });
    }
}
