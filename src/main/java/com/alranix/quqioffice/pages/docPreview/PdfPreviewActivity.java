/*
 * Shows a stored document as a PDF. initView injects the route extras and registers with EventBus,
 * then initData asks RequestController for the document detail. That callback does one of three
 * things: it opens a PDF already on disk, it shows the notice layout, or, once canPreview passes,
 * it downloads the file. A downloaded file is renamed into the PDF cache dir, its path is saved in
 * DataCache under an id and version key, and it is rendered with PDFView. Bus events reload the
 * detail after a conversion or close the page after a deletion. onResume swaps the request token
 * in mode 3 and rebuilds the presenter and layout info.
 */
package com.alranix.quqioffice.pages.docPreview;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.event.DocNodeArgs;
import com.alranix.quqioffice.event.FileEntry;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.core.HttpController;
import com.alranix.quqioffice.http.core.HttpTracker;
import com.alranix.quqioffice.http.iterface.SimpleHttpCallback;
import com.alranix.quqioffice.http.iterface.UploadCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.http.socket.res.FileConvertData;
import com.alranix.quqioffice.model.DocDetail;
import com.alranix.quqioffice.model.PrivateSpaceToken;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.pages.docPreview.actions.CollectStateListener;
import com.alranix.quqioffice.pages.docPreview.actions.DocPreviewPresenter2;
import com.alranix.quqioffice.pages.docPreview.actions.DocPreviewPresenter;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.DataCache;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfoBuilder;
import com.alranix.quqioffice.widget.UnablePreviewLayout;
import com.alranix.quqioffice.widget.praise.PraiseDialog;

import app.util2.ActivityUtils;
import app.util2.LogUtils;
import file.type.FileTypePredicates;
import file.type.FileTypeUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/pdfPreviewPage")
public class PdfPreviewActivity extends BaseActivity implements CollectStateListener, View.OnClickListener {

    /**
     * Filled from intent extras by ARouter.inject in initView, so each name must match the extra
     * key the injector reads.
     */
    @Autowired(name = "QUQI_ID")
    public long quqiId;
    @Autowired(name = "NODE_ID")
    public long nodeId;
    @Autowired(name = "DIR_NAME")
    public String dirName;
    @Autowired(name = "REQUEST_TOKEN")
    public String requestToken;
    /**
     * Passed to setFileMode, the layout's space info and the presenter's file actions. Value 3
     * makes onResume look up a per-team token in SessionManager.
     */
    @Autowired(name = "fileMode")
    public int fileMode4;

    private PDFView pdfView;

    private ProgressBar progressBar;
    private UnablePreviewLayout unablePreviewLayout;

    /**
     * Stays null until getDoc's onSuccess returns data, so most methods check it before use.
     */
    private DocDetail docDetail;
    DocPreviewPresenter presenter;
    /**
     * Handle of the running download, cancelled in onDestroy so its callbacks stop once the page
     * is gone.
     */
    private HttpTracker requestTracker;
    /**
     * Set when the detail came from cache. The next onSameData from the same request then starts
     * the download, so a cached answer followed by an unchanged fresh one still leads to a
     * preview.
     */
    private boolean awaitingSameData = false;

    @Override
    protected int getLayoutId() {
        return R.layout.pdf_preview_layout;
    }

    @Override
    protected void initView() {
        // Must run first, because setFileMode, the title and the listeners all read the injected
        // fields.
        ARouter.getInstance().inject(this);
        setFileMode(fileMode4);
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        toolbar.setTitle(dirName);
        toolbar.setRightIcon(R.drawable.ic_more);
        pdfView = findViewById(R.id.pdfView);
        progressBar = findViewById(R.id.progress_bar);
        unablePreviewLayout = findViewById(R.id.nonsupport_layout);
        unablePreviewLayout.setNormalLayout(findViewById(R.id.rl_normal_layout));
    }

    @Override
    protected void initData() {
        loadDocDetail();
    }

    @Override
    protected void setupListeners() {
        AnalyticsUtil.logEvent(this, "PDF_click");
        // The layout receives requestToken as it is now. A later token refresh in onResume sets the
        // layout again with the new token.
        unablePreviewLayout.setSpaceInfo(fileMode4, requestToken, quqiId);
        unablePreviewLayout.setOnUnablePreviewListener(new UnablePreviewLayout.OnUnablePreviewListener() {

            @Override
            public void onOpenLocalFile(String filePath) {
                // PDFs are rendered here; any other suffix is handed back to the layout, which
                // opens the local file itself.
                if (FileTypeUtils.isPdfExtension(docDetail.suffix)) {
                    showPdf(filePath);
                } else {
                    unablePreviewLayout.openLocalFile();
                }
            }

            @Override
            public void onDownloadSuccess() {
                if (FileTypeUtils.isPdfExtension(docDetail.suffix)) {
                    showPdf(unablePreviewLayout.getLocalFilePath());
                } else {
                    // A non-PDF download shows the detail in layout state 2 instead of rendering.
                    unablePreviewLayout.showDetail(docDetail);
                    unablePreviewLayout.setState(2);
                }
            }
        });

        // Built with the token held at this point; onResume rebuilds it whenever the token
        // changes.
        presenter = DocPreviewPresenter.create(this,new DocPreviewPresenter2(this),requestToken);
    }

    @Override
    public void setCollected(boolean isCollect) {
        if (docDetail != null) {
            docDetail.isCollect = isCollect ? 1 : 0;
        }
    }

    /**
     * With onlySearching true this only reports whether a cached file exists; with false it also
     * opens that file.
     */
    public boolean tryOpenCachedFile(boolean onlySearching) {
        if (docDetail == null) {
            return false;
        }
        // The key joins team id, tree id, node id and version, so a new version never finds an
        // older file. Returns false when docDetail is not loaded yet.
        String filePath = DataCache.getInstance().getData(docDetail.quqiId + "_" + docDetail.treeId + "_" + nodeId + "_" + docDetail.version + "_pdf");
        LogUtils.logError("docapp", "filePath = : " + filePath);
        // A cache entry whose file has since been deleted counts as a miss, so the caller
        // downloads again.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            return false;
        }
        if (!onlySearching) showPdf(filePath);
        return true;
    }

    /**
     * Callbacks may arrive twice for one request: first with cached data (isCacheData true), then
     * either with the fresh answer or with onSameData when nothing changed.
     */
    public void loadDocDetail() {
        showPageLoading();
        RequestController.INSTANCE.getDoc(quqiId, nodeId, requestToken, new SimpleHttpCallback() {
            @Override
            public void onException(Throwable e, String msg) {
                hidePageLoading();
                showToast(TextUtils.isEmpty(msg)?"获取文件信息失败":msg);
            }

            @Override
            public void onSuccess(final ESResponse baseResponse, boolean isCacheData) {
                hidePageLoading();
                docDetail = (DocDetail) baseResponse.data;
                if (docDetail == null) {
                    return;
                }
                // Posts code 509 with the team, parent and node ids of the loaded document.
                EventBus.getDefault().post(new CodedResult<DocNodeArgs>(509, new DocNodeArgs(quqiId, docDetail.parentId, nodeId)));

                if (!TextUtils.isEmpty(docDetail.title)) {
                    // Keeps dirName in step with the title shown in the toolbar.
                    dirName = docDetail.title;
                    toolbar.setTitle(docDetail.title);
                }
                if (unablePreviewLayout == null) {
                    return;
                }
                unablePreviewLayout.setDocDetail(docDetail);
                //本地已有pdf文件时直接打开
                if (FileTypePredicates.isPdfType(docDetail.fileType)) {
                    String localFileName = unablePreviewLayout.getLocalFilePath();
                    if (!TextUtils.isEmpty(localFileName)) {
                        File file = new File(localFileName);
                        if (file.exists() && file.isFile()) {
                            showPdf(localFileName);
                            return;
                        }
                    }
                }

                // A non-empty previewTip shows the notice in layout state 1 and starts no
                // download.
                if (!TextUtils.isEmpty(docDetail.previewTip)) {
                    unablePreviewLayout.showDetailWithState(docDetail, 1);
                } else if (!isCacheData) {
                    awaitingSameData = false;
                    if (canPreview()) {
                        downloadDocument();
                    }
                } else {
                    awaitingSameData = true;
                }
            }

            @Override
            public void onSameData() {
                if (awaitingSameData) {
                    awaitingSameData = false;
                    if (canPreview()) {
                        downloadDocument();
                    }
                }
            }

            @Override
            public void onFailed(int err, String msg) {
                hidePageLoading();
                showToast(msg);
            }
        });
    }

    /**
     * Checks run in order. A PDF suffix passes at once. convertStatus 1 fails with a toast. Any
     * converted value other than 1 shows a loading dialog and waits for bus event 500. An empty
     * path fails. Only a converted file with a path passes.
     */
    public boolean canPreview() {
        if (docDetail == null) {
            return false;
        }
        if (FileTypeUtils.isPdfExtension(docDetail.suffix)) {
            return true;
        }
        if (docDetail.convertStatus == 1) {
            showToastRes(R.string.file_converted_failed);
            return false;
        }
        if (docDetail.converted != 1) {
            showLoading("文档转换中");
            return false;
        }
        if (TextUtils.isEmpty(docDetail.path)) {
            showToastRes(R.string.file_converted_failed);
            return false;
        }
        return true;
    }

    public void downloadDocument() {
        // A cache hit opens the file and ends here. tryOpenCachedFile also returns false when
        // docDetail is null, which is why the null check follows.
        if (tryOpenCachedFile(false)) {
            return;
        }
        if (docDetail == null) {
            return;
        }

        showPageLoading();
        progressBar.setVisibility(View.VISIBLE);
        // The download is named by title plus an underscore; the final name is given after the
        // rename below.
        final DownloadInfo downloadInfo = new DownloadInfoBuilder()
                .setDowUrl(docDetail.path)
                .setName(docDetail.title + "_")
                .setDowType(2)
                .build();

        requestTracker = RequestController.INSTANCE.downloadFile(downloadInfo, new UploadCallback() {
            @Override
            public void onSameData() {

            }

            @Override
            public void onSuccess(ESResponse baseResponse, boolean isCacheData) {
                // A response with a non-zero err is treated as failure even though it arrives
                // through onSuccess. A null response goes on to the path checks.
                if (baseResponse != null && baseResponse.err != 0) {
                    hidePageLoading();
                    progressBar.setVisibility(View.INVISIBLE);
                    showToast(TextUtils.isEmpty(baseResponse.msg) ? "加载失败" : baseResponse.msg);
                } else {
                    // The location comes from downloadInfo, not from the response, so a missing or
                    // empty path ends in a failure toast.
                    String filePath = downloadInfo.getPath();
                    if (TextUtils.isEmpty(filePath)) {
                        hidePageLoading();
                        progressBar.setVisibility(View.INVISIBLE);
                        showToast("加载失败");
                        return;
                    }
                    File file = new File(filePath);
                    if (!file.exists()) {
                        hidePageLoading();
                        progressBar.setVisibility(View.INVISIBLE);
                        showToast("加载失败");
                        return;
                    }

                    // The file is moved under the PDF cache dir, named by ids, version and title. If the rename
                    // fails, the downloaded location is kept and cached as it is.
                    String newPath = FileUtils.getJoinedPath(FileUtils.getPdfCacheDir(context), docDetail.quqiId + "_" + docDetail.treeId + "_" + nodeId + "_" + docDetail.version + "_" + docDetail.title);
                    if (!TextUtils.isEmpty(newPath)) {
                        File newFile = new File(newPath);
                        if (file.renameTo(newFile)) {
                            file.delete();
                            filePath = newPath;
                        }
                    }
                    hidePageLoading();
                    progressBar.setVisibility(View.INVISIBLE);
                    // Saved under the same key tryOpenCachedFile reads, so the next opening of
                    // this version skips the download.
                    DataCache.getInstance().saveData(docDetail.quqiId + "_" + docDetail.treeId + "_" + nodeId + "_" + docDetail.version + "_pdf", filePath);
                    showPdf(filePath);
                }
            }

            @Override
            public void onFailed(int err, String msg) {
                hidePageLoading();
                progressBar.setVisibility(View.INVISIBLE);
                showToastWithFallback(msg, "加载失败");
            }

            @Override
            public void onException(Throwable e, String msg) {
                hidePageLoading();
                progressBar.setVisibility(View.INVISIBLE);
                showToastWithFallback(msg, "加载失败");
            }

            @Override
            public void progress(long bytesRead, long contentLength, boolean done) {
                // Example: 512 of 2048 bytes gives 0.25 × 100 = 25. The float cast keeps the long
                // division from truncating to 0.
                int progress = (int) ((float) bytesRead / contentLength * 100f);
                LogUtils.log("progress: --------" + progress);
                progressBar.setProgress(progress);
            }
        });
    }

    /**
     * The normal layout is shown before the path is checked; an empty path or a missing file then
     * returns with nothing loaded.
     */
    public void showPdf(String localFileName) {
        if (unablePreviewLayout != null) {
            unablePreviewLayout.showNormalLayout();
        }
        if (TextUtils.isEmpty(localFileName)) {
            return;
        }
        File file = new File(localFileName);
        if (!file.exists() || !file.isFile()) {
            return;
        }

        // Opens on page 0, fits pages to width with 10 dp gaps, and only logs load and page
        // errors.
        PDFView.Configurator configurator = pdfView.fromFile(file)
                .defaultPage(0)
                .enableSwipe(true)
                .enableAnnotationRendering(true) //渲染注释
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        LogUtils.log("loadComplete: nbPages = " + nbPages);
                    }
                })
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        LogUtils.log("onError: ------");
                        t.printStackTrace();
                    }
                }) //打开pdf文档出现错误时的回调
                .onPageError(new OnPageErrorListener() {
                    @Override
                    public void onPageError(int page, Throwable t) {
                        LogUtils.log("onPageError: ---------");
                        t.printStackTrace();
                    }
                }) //打开pdf文档中某一页出现错误时回调
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10) // in dp
                .pageFitPolicy(FitPolicy.WIDTH);
        configurator.load();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (requestTracker != null) {
            // Cancelling stops the download callbacks from touching views of a destroyed activity.
            HttpController.INSTANCE.cancelRequest(requestTracker);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult event) {
        if (event == null) {
            return;
        }
        switch (event.code) {
            // Code 207 carries a FileEntry whose file name holds the node id. Long.parseLong
            // throws NumberFormatException if that name is not numeric.
            case 207:
                FileEntry fileEntry = (FileEntry) event.data;
                if (fileEntry == null) {
                    return;
                }
                onDeleted(fileEntry.getFileId(), Long.parseLong(fileEntry.getFileName()));
                break;
            case 500:
                // Code 500 is acted on only while the page is alive and the detail is loaded.
                if (isFinishing() || isDestroyed() || docDetail == null) {
                    return;
                }
                FileConvertData convertData = (FileConvertData) event.data;
                if (convertData == null) {
                    return;
                }
                // Ids are compared as strings, because FileConvertData carries them in that form.
                if (!String.valueOf(docDetail.quqiId).equals(convertData.quqiId) ||
                        !String.valueOf(docDetail.nodeId).equals(convertData.nodeId)) {
                    return;
                }
                hideLoading();
                if (convertData.isSuccess) {
                    // Marks the detail as converted and refetches it, so the next pass through
                    // canPreview can start the download.
                    docDetail.converted = 1;
                    loadDocDetail();
                } else {
                    showToastRes(R.string.file_converted_failed);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish, so the closing slide animation replaces the default one.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the session team follows whichever page is in front.
        SessionManager.getInstance().setCurrentTeamId(quqiId);
        // In mode 3 the token is swapped only for a non-empty token that differs from the current
        // one. Presenter and layout are rebuilt so later actions use it; the loaded detail is not
        // refetched.
        if(fileMode4 == 3){
            PrivateSpaceToken privateSpaceToken = SessionManager.getInstance().getPrivateSpaceToken(quqiId);
            if(privateSpaceToken != null && privateSpaceToken.getToken() != null && privateSpaceToken.getToken().length()>0
                    && !TextUtils.equals(requestToken, privateSpaceToken.getToken())){
                requestToken = privateSpaceToken.getToken();
                presenter = DocPreviewPresenter.create(this, new DocPreviewPresenter2(this), requestToken);
                unablePreviewLayout.setSpaceInfo(fileMode4, requestToken, quqiId);
            }
        }
    }

    @Override
    public void onDeleted(long teamId, long nodeId) {
        // Events arriving after the activity became invalid are ignored.
        if (ActivityUtils.isActivityInvalid(this)) {
            return;
        }
        // Closes only when both the team id and the node id match this page.
        if (this.quqiId == teamId && this.nodeId == nodeId) {
            finish();
        }
    }

    @Override
    protected void onActionThree() {
        super.onActionThree();
        // presenter is null until setupListeners runs, and docDetail until loading succeeds.
        if (docDetail != null && presenter != null) {
            presenter.showFileActions(docDetail, fileMode4);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRenamed(long quqiId, long nodeId, String newTitle) {
        if(!TextUtils.isEmpty(newTitle)){
            toolbar.setTitle(newTitle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 2 passes the picked folder to the presenter and then falls into case 1. Both
            // requests end by showing the praise dialog if it is due. data may be null.
            case 2:
                if (presenter != null) {
                    presenter.onFolderPicked(data);
                }
                // falls through
            case 1:
                PraiseDialog.PraiseBuilder builder = PraiseDialog.PraiseBuilder.obtain(this);
                builder.setSource(2);
                builder.showIfDue();
                break;
            default:
                break;
        }
    }
}
