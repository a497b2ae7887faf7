/*
 * Prepares download requests and wraps their responses so body reads report progress. Before the
 * call, it checks the file named in DownloadInfo and either resumes it with a Range header or
 * deletes it and clears path and progress. After the call, an empty path is filled in by download
 * type, using a cache folder or response headers. The interceptor mutates the shared DownloadInfo,
 * so callers see the updated progress, path, name and size.
 */
package com.alranix.quqioffice.http.interceptors;

import android.text.TextUtils;

import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;

import java.io.File;
import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadProgressInterceptor implements Interceptor {

    protected DownloadProgressListener listener;
    protected DownloadInfo downloadInfo;

    public DownloadProgressInterceptor(DownloadProgressListener listener, DownloadInfo downloadInfo) {
        this.listener = listener;
        this.downloadInfo = downloadInfo;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // 请求的构造器
        Request.Builder requestBuilder = chain.request().newBuilder();
        // Every request proxied through this interceptor carries the session's User-Agent.
        requestBuilder.addHeader("User-Agent", SessionManager.getInstance().getUserAgent());

        // Skipped for a null DownloadInfo or an empty path, which means a fresh download.
        if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.getPath())) {
            File localFile = new File(downloadInfo.getPath());
            // Resumes only if the partial file is no larger than the recorded total. For example,
            // 400 bytes on disk of 1000 sends "bytes=400-".
            if (localFile.exists() && localFile.isFile() && localFile.length() <= downloadInfo.getSize()) {
                // 文件存在, 同时文件实际大小不大于已经记录的文件大小
                downloadInfo.setProgress(localFile.length());
                requestBuilder.addHeader("Range", "bytes=" + downloadInfo.getProgress() + "-");            }
            else {
                // 文件不存在或无效, 重新下载
                localFile.delete();
                // Clearing the path sends this download into the path-choosing block after the
                // response.
                downloadInfo.setProgress(0L);
                downloadInfo.setPath("");
            }
        }

        // The request goes out before any path is chosen, so the untyped branch below can read
        // response headers.
        Response originalResponse = chain.proceed(requestBuilder.build());

        if (downloadInfo != null && TextUtils.isEmpty(downloadInfo.getPath())) {
            // 下载路径
            if (downloadInfo.getDownType() == 1) {
                // An empty version falls back to "1.0.0" when naming the temporary file.
                String tempPath = FileUtils.getUpdateTempPath(TextUtils.isEmpty(downloadInfo.version) ? "1.0.0" : downloadInfo.version);
                if (!TextUtils.isEmpty(tempPath)) {
                    File tempPathFile = new File(tempPath);
                    // A non-empty file left at this path is removed so the new download does not
                    // build on it.
                    if (tempPathFile.exists() && tempPathFile.isFile() && tempPathFile.length() > 0) { // 已存在文件, 要删除重新下载
                        tempPathFile.delete();
                    }
                    downloadInfo.setPath(tempPath);
                }
            } else if (downloadInfo.getDownType() == 2) {
                MyAppAgent agent = MyAppAgent.getInstance();
                agent.getApp();
                // PDF downloads go to the PDF cache folder under the recorded name.
                String pdfpath = FileUtils.getJoinedPath(FileUtils.getPdfCacheDir(agent), downloadInfo.getName());
                if (!TextUtils.isEmpty(pdfpath)) {
                    File pdfPathFile = new File(pdfpath);
                    // 已存在文件, 要删除重新下载
                    if (pdfPathFile.exists() && pdfPathFile.isFile() && pdfPathFile.length() > 0) {
                        pdfPathFile.delete();
                    }
                    downloadInfo.setPath(pdfpath);
                }
            } else if (downloadInfo.getDownType() == 3) {
                MyAppAgent agent = MyAppAgent.getInstance();
                agent.getApp();
                // E-book downloads go to the e-book cache folder under the recorded name.
                String eBookPath = FileUtils.getJoinedPath(FileUtils.getEBookCacheDir(agent), downloadInfo.getName());
                if (!TextUtils.isEmpty(eBookPath)) {
                    File eBookPathFile = new File(eBookPath);
                    if (eBookPathFile.exists() && eBookPathFile.isFile() && eBookPathFile.length() > 0) {
                        eBookPathFile.delete();
                    }
                    downloadInfo.setPath(eBookPath);
                }

            } else {
                // Other types take their name from Content-Disposition and their size from
                // Content-Length.
                String contentDispositionValue = FileUtils.getFileNameFromDisposition(originalResponse.headers().get("Content-Disposition"));
                String size = originalResponse.headers().get("Content-Length");
                long fileSize = downloadInfo.getSize();
                if (!TextUtils.isEmpty(size)) {
                    // A Content-Length that is not a number throws NumberFormatException here.
                    fileSize = Long.parseLong(size);
                }
                if (!TextUtils.isEmpty(contentDispositionValue)) {
                    String localPath = FileUtils.getValidPath(FileUtils.getDownloadDir(), contentDispositionValue, true);
                    downloadInfo.setName(FileUtils.getFileNameFromPath(localPath));
                    downloadInfo.setSize(fileSize);
                } else {
                    // Without a Content-Disposition name, the path is built from the name already
                    // stored in DownloadInfo.
                    String localPath = FileUtils.getValidPath(FileUtils.getDownloadDir(), downloadInfo.getName(), true);
                    downloadInfo.setPath(localPath);
                }
            }
        }

        // 把原始的body进行包装,达到监听数据的目的
        return originalResponse.newBuilder().body(new DownloadProgressResponseBody(originalResponse.body(), listener)).build();
    }
}
