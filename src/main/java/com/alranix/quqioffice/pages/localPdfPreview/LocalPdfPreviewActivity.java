/*
 * Displays a local PDF whose path arrives as the "file_path" route extra. setupListeners injects
 * that extra, titles the toolbar with the file name and, only when the path names an existing
 * regular file, sets up the PDFView. The view opens on the first page with swiping, double-tap
 * zoom, a scroll handle, page spacing and width fitting, then starts loading. Load completion and
 * errors are only logged.
 */
package com.alranix.quqioffice.pages.localPdfPreview;

import android.text.TextUtils;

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
import com.alranix.quqioffice.pages.base.BaseActivity;

import app.util2.LogUtils;

import java.io.File;

@Route(path = "/app/localPdfPreviewPage")
public class LocalPdfPreviewActivity extends BaseActivity {

    private PDFView pdfView;
    /**
     * Assigned directly by the ARouter injector from the "file_path" extra once setupListeners
     * calls inject.
     */
    @Autowired(name = "file_path")
    public String filePath;

    @Override
    protected int getLayoutId() {
        return R.layout.local_pdf_preview_layout;
    }

    @Override
    protected void initView() {
        pdfView = findViewById(R.id.pdfView);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupListeners() {
        // Injection happens here, so filePath stays null for any code that runs before this line.
        ARouter.getInstance().inject(this);
        // An empty or missing path leaves the viewer blank and the toolbar title unchanged.
        if(!TextUtils.isEmpty(filePath)){
            File file = new File(filePath);
            // The title is set from the path even when the file turns out not to exist.
            toolbar.setTitle(file.getName());
            // Missing files and directories get no load attempt and no message.
            if(file.exists()&&file.isFile()){
                //设置pdf文件地址
                PDFView.Configurator configurator = pdfView.fromFile(file);
                //设置默认显示第0页
                configurator.defaultPage(0);
                //允许在当前页面上双击缩放
                configurator.enableSwipe(true);
                //启用双击缩放
                configurator.enableDoubletap(true);
                //设置滚动条
                configurator.scrollHandle(new DefaultScrollHandle(this));
                //设置页面间的间距
                configurator.spacing(10);
                //设置当首次打开后加载视图的宽度
                configurator.pageFitPolicy(FitPolicy.WIDTH);
                //设置加载监听
                configurator.onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        LogUtils.log("loadComplete: nbPages = "+nbPages);
                    }
                });
                //设置错误监听
                configurator.onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        // Load failures are written to the log and stack trace only; the user sees
                        // an empty viewer.
                        LogUtils.log("onError: ------");
                        t.printStackTrace();
                    }
                });
                //设置页面错误监听
                configurator.onPageError(new OnPageErrorListener() {
                    @Override
                    public void onPageError(int page, Throwable t) {
                        LogUtils.log("onPageError: ---------");
                        t.printStackTrace();
                    }
                });
                //主要方法，生效
                configurator.load();
            }
        }
    }
}
