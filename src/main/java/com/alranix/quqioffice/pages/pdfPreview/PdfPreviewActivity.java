/*
 * Shows a local PDF, whose path arrives as the file_path route extra, in a PDFView. initView finds
 * pdfView. setupListeners then injects filePath through ARouter and sets the toolbar title to the
 * file name. When the path names an existing regular file, it configures the viewer and loads the
 * document. Load results and errors are only logged, so on failure nothing is shown to the user.
 */
package com.alranix.quqioffice.pages.pdfPreview;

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

import java.io.File;

import app.util2.LogUtils;

@Route(path = "/app/pdfPreviewPage")
public class PdfPreviewActivity extends BaseActivity {
    /**
     * Set in initView, so setupListeners uses it only after initView has run.
     */
    private PDFView pdfView;

    @Autowired(name = "file_path")
    public String filePath;

    @Override
    protected int getLayoutId() {
        return R.layout.pdf_preview_layout;
    }

    @Override
    protected void initView() {
        pdfView = findViewById(R.id.pdfView);
    }

    @Override
    protected void setupListeners() {
        // Fills filePath from the intent. Until this call, filePath is still null.
        ARouter.getInstance().inject(this);
        // A null or empty path leaves both the title and the viewer untouched.
        if(!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            // The title is set from the name even when the file turns out to be missing.
            toolbar.setTitle(file.getName());
            // A missing path or a directory skips loading, which leaves the viewer empty.
            if(file.exists() && file.isFile()) {
                PDFView.Configurator configurator = pdfView.fromFile(file);
                // Opens at page index 0, puts 10 units of spacing between pages, and scales each
                // page to the view's width.
                configurator.defaultPage(0);
                configurator.enableSwipe(true);
                configurator.scrollHandle(new DefaultScrollHandle(this));
                configurator.spacing(10);
                configurator.pageFitPolicy(FitPolicy.WIDTH);

                //加载页数监听
                configurator.onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        // Only logs the page count; no other state changes when loading completes.
                        LogUtils.log("loadComplete: nbPages = " + nbPages);
                    }
                });

                //加载失败监听
                configurator.onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        LogUtils.log("onError: ------");
                        // A failed document load is only logged and printed; the viewer stays
                        // empty.
                        t.printStackTrace();
                    }
                });

                //加载页面失败监听
                configurator.onPageError(new OnPageErrorListener() {
                    @Override
                    public void onPageError(int page, Throwable t) {
                        LogUtils.log("onPageError: ---------");
                        // A failed page is only logged and printed, and the other pages still
                        // display.
                        t.printStackTrace();
                    }
                });
                // Nothing renders until load() runs, so every setting above must come before it.
                configurator.load();
            }
        }
    }

    @Override
    protected void initData() {

    }
}
