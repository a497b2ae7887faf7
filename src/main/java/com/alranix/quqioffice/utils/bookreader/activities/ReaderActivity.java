/*
 * Shows an ebook in an embedded reader view, taking it from a local path passed in the intent or
 * from the server. For a server document, it fetches the document detail, then reuses a cached
 * download or downloads the file before opening it. openFile loads the reading session and model
 * on an io thread and passes them to openBook on the main thread, or leaves openPending set while
 * the activity is paused. The reading position is saved on pause, on stop and on each tick of the
 * minute-aligned clock ticker. EventBus messages, keyed by name, change the theme, font size and
 * background preferences or open a table-of-contents drawer built by TocAdapter, with docDetail,
 * currentSession and currentModel as the state these paths share.
 */
package com.alranix.quqioffice.utils.bookreader.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.prirevio.library.widget.ToastUtils;
import com.github.axet.androidlibrary.app.Storage;
import com.github.axet.androidlibrary.preferences.ScreenlockPreference;
import com.github.axet.androidlibrary.widgets.TreeListView;
import com.google.android.material.navigation.NavigationView;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.event.DocNodeArgs;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.core.HttpController;
import com.alranix.quqioffice.http.core.HttpTracker;
import com.alranix.quqioffice.http.iterface.SimpleHttpCallback;
import com.alranix.quqioffice.http.iterface.UploadCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.DocDetail;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.pages.docPreview.actions.CollectStateListener;
import com.alranix.quqioffice.pages.docPreview.actions.DocPreviewPresenter;
import com.alranix.quqioffice.pages.docPreview.actions.DocPreviewPresenter2;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.DataCache;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.util.reader.OpenCallback;
import com.alranix.quqioffice.util.reader.PrefKeys;
import com.alranix.quqioffice.utils.bookreader.app.BookController;
import com.alranix.quqioffice.utils.bookreader.widgets.FBReaderView;
import com.alranix.quqioffice.utils.transfer.TransferConstant;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfoBuilder;
import com.alranix.quqioffice.widget.UnablePreviewLayout;

import app.util2.ActivityUtils;
import app.util2.LogUtils;
import app.util2.StatusBarUtils;
import file.type.FileTypePredicates;
import file.type.FileTypeUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.geometerplus.android.fbreader.NavigationPopupController;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.event.EventMessage;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself as a SharedPreferences listener in initView and on EventBus in setupListeners,
 * and onDestroy undoes both.
 */
public class ReaderActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener, FullscreenActivity.FullscreenCallback, CollectStateListener {
    public static final String TAG = ReaderActivity.class.getSimpleName();
    BookController bookController;
    /**
     * Set together with currentModel by openFile's result consumer on the main thread, and cleared
     * in onDestroy.
     */
    BookController.BookSession currentSession;
    /**
     * The activity owns this model: it is closed when a different model replaces it and again in
     * onDestroy.
     */
    BookController.BookModel2 currentModel;
    /**
     * True between onResume and onPause, and openFile's consumer reads it to choose between
     * opening now or deferring.
     */
    boolean resumed;
    /**
     * Set when a book finishes loading while the activity is paused, so that onResume calls
     * openBook and clears the flag.
     */
    boolean openPending;
    FBReaderView readerView;
    MenuItem menuItem;
    /**
     * Holds only the most recent openFile subscription, and onDestroy disposes it so that a late
     * result is dropped.
     */
    private Disposable subscription;
    /**
     * textColor, backgroundColor and backgroundDrawable are recomputed by applyTheme and read by
     * the catalog drawer and the TocAdapter rows.
     */
    private int textColor;
    private int backgroundColor;
    private int backgroundDrawable;

    /**
     * The download started by downloadBook, which onDestroy cancels if it is still set.
     */
    private HttpTracker downloadTracker;
    /**
     * quqiId and nodeId come from the intent and identify the document for getDoc, for the cache
     * key and for the onDeleted match.
     */
    public long quqiId;
    public long nodeId;
    /**
     * Starts as the intent's name, is replaced by the server title, and serves as the fallback
     * session title in openFile.
     */
    public String dirName;
    public String requestToken;
    /**
     * When non-empty, initData opens this file directly and no server request is made.
     */
    public String filePath;
    /**
     * Null until loadDocDetail succeeds, and it stays null for a local file, so the download,
     * cache and file-action paths all check it first.
     */
    private DocDetail docDetail;
    private UnablePreviewLayout unablePreviewLayout;
    private ProgressBar progressBar;


    /**
     * Created at the end of setupListeners, and the file-action callers skip their work while it
     * is null.
     */
    DocPreviewPresenter previewController;
    private LinearLayout batchBar;
    private ImageView rightIcon;

    /**
     * Bridges loadDocDetail's onSuccess and onSameData when the response is flagged as same data,
     * so that the download runs only once.
     */
    private boolean pendingDownload = false;

    public DrawerLayout drawerLayout;
    public NavigationView navView;
    /**
     * Assigned together with tocAdapter, bookNameView and catalogView on the first showCatalog
     * call and reused after that.
     */
    private TreeRecyclerView tocList;
    private TocAdapter tocAdapter;
    private TextView bookNameView;
    private TextView catalogView;


    /**
     * Opens the cached copy if one exists. Otherwise it downloads originPath, moves the result
     * into the ebook cache directory as title.suffix, stores that path in DataCache under the key
     * tryLoadCachedFile reads, and opens it. Each failure branch hides the loading view and the
     * progress bar before showing a toast.
     */
    public void downloadBook() {
        // 从缓存中取
        if (tryLoadCachedFile(false)) {
            // tryLoadCachedFile(false) has already called openFile with the cached path, so
            // nothing remains to do.
            return;
        }

        // The download URL and file name both come from docDetail, so nothing can start without
        // it.
        if (docDetail == null) {
            return;
        }
        showPageLoading();
        progressBar.setVisibility(View.VISIBLE);
        // The download is named with the title plus a trailing underscore, and the final
        // title.suffix name is given only by the rename after success.
        final DownloadInfo info = new DownloadInfoBuilder()
                .setDowUrl(docDetail.originPath)
                .setName(docDetail.title + "_")
                .setDowType(TransferConstant.DOWN_EBOOK_PREVIEW)
                .build();
        downloadTracker = RequestController.INSTANCE.downloadFile(info, new UploadCallback() {
            @Override
            public void progress(long currentBytes, long totalBytes, boolean done) {
                // For example, 512 of 2048 bytes gives 0.25 and a progress of 25, and because the
                // cast truncates, 2047 of 2048 still shows 99.
                float p = (float) currentBytes / totalBytes;
                int pp = (int) (p * 100);
                LogUtils.log("progress: --------" + pp);
                progressBar.setProgress(pp);
            }

            @Override
            public void onSuccess(ESResponse response, boolean isSameData) {
                // A non-null response carrying an error code counts as failure even here, while a
                // null response goes on to the path checks.
                if (response != null && response.err != HttpController.RESPONSE_SUCCESS) {
                    hidePageLoading();
                    progressBar.setVisibility(View.INVISIBLE);
                    ToastUtils.showToast(ReaderActivity.this, !TextUtils.isEmpty(response.msg) ? response.msg : "加载失败");
                    return;
                }
                // The file location is read back from the same DownloadInfo that was passed to
                // downloadFile, and an empty path or a missing file is treated as failure.
                String path = info.getPath();
                if (TextUtils.isEmpty(path)) {
                    hidePageLoading();
                    progressBar.setVisibility(View.INVISIBLE);
                    ToastUtils.showToast(ReaderActivity.this, "加载失败");
                    return;
                }

                File destFile = new File(path);
                if (!destFile.exists()) {
                    hidePageLoading();
                    progressBar.setVisibility(View.INVISIBLE);
                    ToastUtils.showToast(ReaderActivity.this, "加载失败");
                    return;
                }

                // If building the new path or renaming fails, path keeps the downloaded location,
                // so the cache entry and openFile still point at the existing file.
                String newPath = FileUtils.getJoinedPath(FileUtils.getEBookCacheDir(ReaderActivity.this), docDetail.title + "." + docDetail.suffix);
                if (!TextUtils.isEmpty(newPath)) {
                    File newFile = new File(newPath);
                    if (destFile.renameTo(newFile)) {
                        destFile.delete();
                        path = newPath;
                    }
                }

                hidePageLoading();
                progressBar.setVisibility(View.INVISIBLE);
                // An example key is 1_2_3_4_ebook for quqiId 1, treeId 2, nodeId 3 and version 4,
                // so a new document version misses the cache and downloads again.
                DataCache.getInstance().saveData(
                        docDetail.quqiId + "_"
                                + docDetail.treeId + "_"
                                + nodeId + "_"
                                + docDetail.version + "_" + "ebook", path);
                openFile(path);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                hidePageLoading();
                progressBar.setVisibility(View.INVISIBLE);
                ToastUtils.showToast(ReaderActivity.this, TextUtils.isEmpty(errMsg) ? "加载失败" : errMsg);
            }

            @Override
            public void onException(Throwable t, String errMsg) {
                hidePageLoading();
                progressBar.setVisibility(View.INVISIBLE);
                ToastUtils.showToast(ReaderActivity.this, errMsg == null ? "加载失败" : errMsg);
            }

            @Override
            public void onSameData() {

            }
        });
    }

    /**
     * Shows the loading view and requests the document detail. On success it opens an ebook the
     * preview layout already has locally, shows the no-preview state when previewTip is set, or
     * downloads the book.
     */
    public void loadDocDetail() {
        showPageLoading();
        RequestController.INSTANCE.getDoc(quqiId, nodeId, requestToken, true, new SimpleHttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isSameData) {
                hidePageLoading();
                docDetail = (DocDetail) response.data;
                if (docDetail != null) {
                    // 更新本地信息
                    EventBus.getDefault().post(new CodedResult<>(509, new DocNodeArgs(quqiId, docDetail.parentId, nodeId)));
                    if (!TextUtils.isEmpty(docDetail.title)) {
                        // An empty server title keeps the intent's dirName.
                        dirName = docDetail.title;
                    }
                    if (unablePreviewLayout == null) {
                        return;
                    }
                    unablePreviewLayout.setDocDetail(docDetail);
                    // For ebook types, a file that the preview layout already holds locally is
                    // opened without downloading.
                    if (FileTypePredicates.isEbookType(docDetail.fileType)) {
                        String path = unablePreviewLayout.getLocalFilePath();
                        if (!TextUtils.isEmpty(path)) {
                            File file = new File(path);
                            if (file.exists() && file.isFile()) {
                                openFile(path);
                                return;
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(docDetail.previewTip)) {
                        // 不支持预览
                        if (unablePreviewLayout != null) {
                            // A non-empty previewTip shows the layout in state 1 and starts no
                            // download.
                            unablePreviewLayout.showDetailWithState(docDetail, 1);
                        }
                    } else {
                        // 下载电子书
                        if (!isSameData) {
                            // When isSameData is true, the download is postponed to onSameData
                            // through pendingDownload instead of starting here.
                            pendingDownload = false;
                            downloadBook();
                        } else {
                            pendingDownload = true;
                        }

                    }
                }
            }

            @Override
            public void onSameData() {
                // Runs only if onSuccess set the flag, and clearing it first keeps a repeated
                // onSameData from starting a second download.
                if (pendingDownload) {
                    pendingDownload = false;
                    downloadBook();
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                hidePageLoading();
                // Unlike onException, errMsg is shown without a fallback text.
                ToastUtils.showToast(ReaderActivity.this, errMsg);
            }

            @Override
            public void onException(Throwable t, String errMsg) {
                hidePageLoading();
                ToastUtils.showToast(ReaderActivity.this, TextUtils.isEmpty(errMsg) ? "获取文件信息失败" : errMsg);
            }
        });
    }

    @SuppressLint("RestrictedApi")
    public void openBook() {
        if (currentSession == null || currentModel == null) {
            return;
        }
        if (unablePreviewLayout != null) {
            // Switches back to the normal layout in case an earlier error or no-preview state is
            // still showing.
            unablePreviewLayout.showNormalLayout();
        }
        readerView.loadBook(currentModel, new OpenCallback() {
            @Override
            public void onSuccess() {
                // The reader accepts clicks only after the book has loaded.
                readerView.setClickable(true);

                if (batchBar != null) {
                    batchBar.setVisibility(View.GONE);
                }

                hidePageLoading();

                // The guide is marked as shown before it becomes visible, so it appears at most
                // once, and a tap on it hides it.
                if (AppPreferences.getInstance().isEbookGuideNeeded()) {
                    AppPreferences.getInstance().markEbookGuideShown();
                    LinearLayout layout = findViewById(R.id.ll_book_guide);
                    layout.setVisibility(View.VISIBLE);
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable error) {
                // Shows state 3 with docDetail, which is null when the book was opened from a
                // local intent path.
                hidePageLoading();
                if (unablePreviewLayout != null) {
                    unablePreviewLayout.showDetailWithState(docDetail, 3);
                }
            }
        });
    }

    /**
     * Builds the current position from the view and compares it with the saved one, returning
     * early when nothing meaningful changed. Otherwise it merges the saved recent list and stores
     * the session. It is called from onPause, onStop and each clockTicker tick.
     */
    void savePosition() {
        if (currentSession == null) {
            return;
        }
        // Reads the model actually loaded in the view, so the method does nothing before openBook
        // has loaded a book.
        BookController.BookModel2 model = readerView.book;
        if (model == null) {
            return;
        }
        BookController.BookPosition bookPosition = new BookController.BookPosition(model.source);
        bookPosition.position = readerView.getPosition();
        Uri uri = bookController.getPositionUri(currentSession);
        // With no saved file, the new position is saved as it is, without a comparison or merge.
        if (Storage.exists(this, uri)) {
            try {
                // A saved file that cannot be parsed throws a RuntimeException, which the catch
                // below logs before the new position is saved without a merge.
                BookController.BookPosition old = new BookController.BookPosition(this, uri);

                // nothing changed since the last save
                if (old.position != null)
                    if (bookPosition.position.isNear(old.position))
                        if (bookPosition.chapter == null || old.chapter != null && bookPosition.chapter.equals(old.chapter))
                            if (bookPosition.isNearRecent(old.recent))
                                if (bookPosition.scale == null || old.scale != null && bookPosition.scale.matches(old.scale))
                                    return;

                // When the saved stamp differs from the session's stamp, the book is moved to the
                // storage path before merging.
                if (currentSession.info.stamp != old.stamp) {
                    bookController.moveBook(uri, bookController.getStoragePath());
                }
                bookPosition.mergeRecent(old.recent, old.stamp);
            } catch (RuntimeException e) {
                Log.d(TAG, "Unable to load JSON", e);
            }
        }
        // The new position replaces session.info, so it becomes the value that saveSession writes.
        currentSession.info = bookPosition;
        bookController.saveSession(currentSession);
        Log.d(TAG, "savePosition " + bookPosition.position);
    }

    /**
     * Builds the drawer contents on the first call only. Every call reapplies the theme colors and
     * opens the drawer.
     */
    void showCatalog() {
        if (tocList == null) {
            tocList = navView.findViewById(R.id.catalog_list);
            // The tree is built from the top-level TOC entries of the book the reader had loaded
            // at the first call.
            tocAdapter = new TocAdapter(readerView.app.model.tocTree.subtrees());
            bookNameView = navView.findViewById(R.id.tv_book_name);
            catalogView = navView.findViewById(R.id.tv_catalog);

            View emptyView = navView.findViewById(R.id.tv_empty);
            // Shows the empty-state view when the TOC has no visible nodes.
            emptyView.setVisibility(tocAdapter.visibleNodes.size() == 0 ? View.VISIBLE : View.GONE);

            bookNameView.setText(currentSession.info.title);
            // The listener is added inside the one-time branch, so repeated calls do not stack
            // handlers.
            drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerOpened(@NonNull View drawerView) {
                    // The adapter is attached lazily on the first open of the drawer.
                    if (tocList.getAdapter() == null) {
                        tocList.setAdapter(tocAdapter);
                    }
                    // findPosition returns -1 when nothing matches, which highlights no row, and
                    // only positions above 0 scroll the list.
                    int position = tocAdapter.findPosition(readerView.app.getCurrentTOCElement());
                    tocAdapter.setSelectedPosition(position);
                    if (position > 0) {
                        tocList.setSelection(position);
                    }
                }

                @Override
                public void onDrawerClosed(@NonNull View drawerView) {
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }

                @Override
                public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                }
            });
        }

        // Colors are reapplied on every open, so a theme change made since the last open takes
        // effect.
        navView.setBackgroundResource(backgroundDrawable);
        bookNameView.setTextColor(textColor);
        catalogView.setTextColor(textColor);

        // The drawer is locked closed in initView, so this call is the only way it opens.
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Any stored theme other than the dark theme string, including the empty default, selects the
     * light colors and a light status bar.
     */
    public void applyTheme() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String theme = preferences.getString(PrefKeys.THEME, "");

        if (theme.equals(getString(R.string.Theme_Dark))) {
            textColor = getResources().getColor(R.color.white);
            backgroundColor = getResources().getColor(R.color.black_0);
            backgroundDrawable = R.drawable.reader_draw_bg_dark;
            StatusBarUtils.setLightStatusBarMode(this, false);
        } else {
            textColor = getResources().getColor(R.color.black_03);
            backgroundColor = getResources().getColor(R.color.gray_e5);
            backgroundDrawable = R.drawable.reader_draw_bg;
            StatusBarUtils.setLightStatusBarMode(this, true);
        }
    }

    public void redrawReader() {
        readerView.redraw();
    }

    /**
     * Flips between dark and light, treating any non-dark value as light. The committed change
     * also reaches onSharedPreferenceChanged, which reapplies the reader colors and applyTheme.
     */
    public void toggleTheme() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        String theme = preferences.getString(PrefKeys.THEME, "");
        String darkTheme = getString(R.string.Theme_Dark);
        if (theme.equals(darkTheme)) {
            StatusBarUtils.setLightStatusBarMode(this, true);
            editor.putString(PrefKeys.THEME, getString(R.string.Theme_Light));
        } else {
            StatusBarUtils.setLightStatusBarMode(this, false);
            editor.putString(PrefKeys.THEME, darkTheme);
        }
        editor.commit();
        redrawReader();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.br_reader_layout;
    }

    /**
     * applyTheme runs first so that the color fields are set before any drawer or TOC code reads
     * them.
     */
    @Override
    protected void initView() {
        applyTheme();
        drawerLayout = findViewById(R.id.drawer_layout);
        // Locked closed so that swipes cannot open the drawer and only showCatalog can.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // A scrim color of 0 is fully transparent, so the content behind the open drawer is not
        // dimmed.
        drawerLayout.setScrimColor(0);
        navView = findViewById(R.id.nav_view);

        rightIcon = findViewById(R.id.iv_right_icon);

        LinearLayout navContentLayout = findViewById(R.id.nav_content_layout);
        // The top padding equals the status bar height, which keeps the drawer content below it.
        navContentLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);

        progressBar = findViewById(R.id.progress_bar);
        unablePreviewLayout = findViewById(R.id.nonsupport_layout);
        // The preview layout needs the normal layout to switch between it and its own states.
        unablePreviewLayout.setNormalLayout(findViewById(R.id.rl_normal_layout));

        bookController = new BookController(this);
        readerView = findViewById(R.id.main_view);
        readerView.listener = new FBReaderView.Listener() {
            @Override
            public void onContentChanged(ZLViewEnums.PageIndex event) {
                refreshView();
            }

            @Override
            public void onBookmarksUpdate() {
                LogUtils.log("listener onBookmarksUpdate: -----");
                refreshView();
            }

            @Override
            public void onCloseMenu() {
                if (menuItem != null) {
                    androidx.core.view.MenuItemCompat.collapseActionView(menuItem);
                }
            }

        };
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Paired with the unregister call in onDestroy.
        prefs.registerOnSharedPreferenceChangeListener(this);
        String r = prefs.getString(PrefKeys.VIEW_MODE, "");
        // Any stored value other than CONTINUOUS's string, including the empty default, selects
        // PAGING.
        boolean buildInfo = r.equals(FBReaderView.WidgetMode.CONTINUOUS.toString());
        readerView.setWidget(buildInfo ? FBReaderView.WidgetMode.CONTINUOUS : FBReaderView.WidgetMode.PAGING);
        readerView.setWindow(getWindow());
        readerView.setActivity(this);

        // Runs refreshView after the current message finishes, and refreshView does nothing in
        // this class.
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshView();
            }
        });
    }

    /**
     * A valid local path opens at once and hides the file-actions icon, since there is no server
     * document for it. A missing file only shows a toast, and an empty path starts the server
     * fetch.
     */
    @Override
    protected void initData() {
        if (filePath != null && filePath.length() > 0) {
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                rightIcon.setVisibility(View.GONE);
                ((NavigationPopupController) readerView.app.getPopupById("NavigationPopup")).setRightIconHidden(true);
                openFile(filePath);
            } else {
                showToast("检测到本地文件已删除");
            }
        } else {
            // The Handler is bound to the calling thread's looper, so the request starts after
            // initData returns.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    loadDocDetail();
                }
            });
        }
    }

    /**
     * Looks up the path stored by downloadBook and returns true when that file exists. It opens
     * the file only when isOffline is false, and it returns false when docDetail is null or the
     * entry is empty or missing.
     */
    public boolean tryLoadCachedFile(boolean isOffline) {
        if (docDetail == null) {
            return false;
        }
        // Same key as the one saved after a download: quqiId_treeId_nodeId_version_ebook.
        String filePath = DataCache.getInstance().getData(docDetail.quqiId + "_" + docDetail.treeId + "_" + nodeId + "_" + docDetail.version + "_" + "ebook");
        LogUtils.logError("docapp", "filePath = : " + filePath);
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                if (!isOffline) {
                    openFile(filePath);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Back first steps back in the reader's history, then dismisses the navigation popup, then
     * closes the drawer, and only after that leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (readerView.canGoBack()) {
            readerView.goBack();
        } else if (readerView.app != null && ((NavigationPopupController) readerView.app.getPopupById("NavigationPopup")).isVisible()) {
            ((NavigationPopupController) readerView.app.getPopupById("NavigationPopup")).dismiss();
        } else if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels the download, disposes the open subscription, stops every handler callback and the
     * preference listener, and closes the model this activity owns.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (downloadTracker != null) {
            HttpController.INSTANCE.cancelRequest(downloadTracker);
        }
        super.onDestroy();

        if (subscription != null) {
            subscription.dispose();
        }
        // Passing null removes every pending runnable and message on this handler, clockTicker
        // included.
        handler.removeCallbacksAndMessages(null);

        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        handler.removeCallbacks(clockTicker);
        ScreenlockPreference.onDestroy();

        if (currentModel != null) {
            // Closing here releases the model that openFile's consumer assigned.
            currentModel.close();
            currentModel = null;
        }

        currentSession = null;
    }


    @SuppressLint("RestrictedApi")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isVolumeOn = sharedPreferences.getBoolean(PrefKeys.VOLUME_KEYS, false);
        if (isVolumeOn) {
            // 25 and 24 are KeyEvent.KEYCODE_VOLUME_DOWN and KEYCODE_VOLUME_UP. While the option
            // is on they turn pages instead of changing volume, and all other keys are passed on
            // to super.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                readerView.app.runAction("volumeKeyScrollForward");
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                readerView.app.runAction("volumeKeyScrollBackward");
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isVolumeOn = sharedPreferences.getBoolean(PrefKeys.VOLUME_KEYS, false);
        if (isVolumeOn) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                return true;
            }
            return super.onKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Delivered on the main thread. For setFontsize and updateBackgroundColor, data must be a
     * non-null Integer, because the cast and unboxing throw otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        switch (event.name) {
            case "showCatalog":
                showCatalog();
                break;
            case "updateTheme":
                toggleTheme();
                break;
            case "setFontsize":
                int fontSize = (Integer) event.data;
                setFontSize(fontSize);
                break;
            case "updateBackgroundColor":
                int mode = (Integer) event.data;
                setThemeMode(mode);
                break;
            case "showMore":
                // Needs both docDetail and the presenter, so for a local file, where docDetail
                // stays null, nothing happens.
                if (docDetail != null && previewController != null) {
                    previewController.showFileActions(docDetail, fileMode);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared first, so an openFile result that arrives from now on sets openPending instead
        // of opening the book.
        resumed = false;
        savePosition();
        ScreenlockPreference.onPause(this, PrefKeys.SCREEN_LOCK);
        // Stops the per-minute ticker, and onResume starts it again.
        handler.removeCallbacks(clockTicker); // stop ticker
    }

    @Override
    public void onResume() {
        super.onResume();

        resumed = true;
        // Opens a book whose load finished while the activity was paused.
        if (openPending) {
            openPending = false;
            openBook();
        }

        ScreenlockPreference.onResume(this, PrefKeys.SCREEN_LOCK);
        // Running the ticker directly updates the time and saves the position at once, and it also
        // schedules the next tick.
        clockTicker.run();

        redrawReader();
    }

    /**
     * Created during field initialization, so it uses the looper of the thread that constructs the
     * activity.
     */
    Handler handler = new Handler();
    /**
     * Reschedules itself for the next minute boundary. For example, a time 15000 ms past the
     * minute gives a delay of 45000, while 59500 ms past gives 500, which is under 1000 and
     * becomes 60500.
     */
    Runnable clockTicker = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            long mod = now % 60000;
            // Removing earlier posts keeps the direct call from onResume from leaving two ticks
            // queued.
            handler.removeCallbacks(this); // remove any previous callbacks
            long delay = 60000 - mod;
            if (delay < 1000)
                delay += 60000; // do not send less then 1 sec
            handler.postDelayed(this, delay);
            readerView.updateTime();
            // Each tick also saves the reading position.
            savePosition();
        }
    };

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A view-mode change reloads the mode from preferences and rebuilds the widget.
        if (key.equals(PrefKeys.VIEW_MODE)) {
            readerView.loadWidgetMode(sharedPreferences);
            readerView.resetWidget();
        }

        // A theme or background change reapplies the reader colors and recomputes the activity's
        // color fields.
        if (key.equals(PrefKeys.THEME)
                || key.equals(PrefKeys.BACKGROUND_MODE)) {
            readerView.applyColors(sharedPreferences);
            applyTheme();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the position again, after the save in onPause.
        savePosition();
    }

    @Override
    public void onUserInteraction() {
        // Passes each interaction to ScreenlockPreference under the same key used in onPause and
        // onResume.
        ScreenlockPreference.onUserInteraction(this, PrefKeys.SCREEN_LOCK);
    }

    @Override
    public void onFullscreenChanged(boolean fullscreen) {
        // Passes a null configuration to the reader view when fullscreen changes.
        readerView.onConfigurationChanged(null);
    }

    @Override
    public void onDeleted(long quqiId, long nodeId) {
        if (!ActivityUtils.isDestroyed(this)) {
            // Finishes only for the document this activity shows, and only if the activity is not
            // already destroyed.
            if (this.quqiId == quqiId && this.nodeId == nodeId) {
                finish();
            }
        }
    }

    @Override
    public void setCollected(boolean isCollect) {
        if (docDetail != null) {
            // Stored as 1 or 0, so that later file actions see the current state.
            docDetail.isCollect = isCollect ? 1 : 0;
        }
    }

    /**
     * Records the path as LAST_PATH and loads the session and model off the main thread. A null,
     * empty, missing or non-file path returns early and opens nothing.
     */
    public void openFile(String filePath) {
        showPageLoading();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Uri uri = null;
        if (filePath != null && filePath.length() > 0) {
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(PrefKeys.LAST_PATH, file.toString());
                editor.commit();
                uri = Uri.fromFile(file);
            }
        }
        if (uri == null) {
            return;
        }
        // Session and model load on the io thread and the book opens on the main thread. Both
        // fields are assigned on the main thread when the result is delivered.
        subscription = Observable.just(uri).map(new Function<Uri, Pair<BookController.BookSession, BookController.BookModel2>>() {
            @Override
            public Pair<BookController.BookSession, BookController.BookModel2> apply(Uri uri) throws Exception {
                // The session's title falls back to dirName when it is null or empty.
                BookController.BookSession session = bookController.loadSession(uri, null);
                BookController.BookPosition pos = session.info;
                if (pos != null) {
                    if (pos.title == null || pos.title.length() == 0) {
                        session.info.title = dirName;
                    }
                }
                BookController.BookModel2 model = bookController.openModel(session);
                // If the activity began finishing during the load, the model is closed here and
                // null is returned, which the consumer then ignores.
                if (isFinishing() || ActivityUtils.isDestroyed(ReaderActivity.this)) {
                    model.close();
                    model = null;
                }
                return new Pair<>(session, model);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Pair<BookController.BookSession, BookController.BookModel2>>() {
                    @Override
                    public void accept(Pair<BookController.BookSession, BookController.BookModel2> result) throws Exception {
                        // Results that arrive while finishing are closed, and those that arrive
                        // while paused are opened on resume. A replaced model is closed.
                        if (result.second == null) {
                            return;
                        }
                        if (isFinishing()) {
                            result.second.close();
                            return;
                        }
                        // The identity check keeps the model that was just received from being
                        // closed.
                        if (currentModel != null && currentModel != result.second) {
                            currentModel.close();
                        }
                        currentSession = result.first;
                        currentModel = result.second;
                        if (resumed) {
                            openBook();
                        } else {
                            openPending = true;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable throwable) throws Exception {
                        // A failure while loading the session or model shows the preview layout in
                        // state 3.
                        hidePageLoading();
                        if (unablePreviewLayout != null) {
                            unablePreviewLayout.showDetailWithState(docDetail, 3);
                        }
                    }
                });

    }

    /**
     * Mode 4 selects the dark theme and any other mode selects the light one, and the theme key is
     * written only when it would change. For example, mode 4 under the light theme writes both the
     * dark theme and mode 4, and the commit then reaches onSharedPreferenceChanged.
     */
    public void setThemeMode(int mode) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String theme = sharedPreferences.getString(PrefKeys.THEME, "");
        if (mode == 4) {
            if (!theme.equals(getString(R.string.Theme_Dark))) {
                editor.putString(PrefKeys.THEME, getString(R.string.Theme_Dark));
            }
        } else {
            if (!theme.equals(getString(R.string.Theme_Light))) {
                editor.putString(PrefKeys.THEME, getString(R.string.Theme_Light));
            }
        }

        editor.putInt(PrefKeys.BACKGROUND_MODE, mode);
        editor.commit();
        redrawReader();
    }

    @Override
    protected void setupListeners() {
        // Registered before the null-intent return, so it always pairs with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        AnalyticsUtil.logEvent(context, "eBookPreview");
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // Missing extras leave both ids at 0, and fileMode defaults to 1.
        quqiId = intent.getLongExtra("QUQI_ID", 0);
        nodeId = intent.getLongExtra("NODE_ID", 0);
        dirName = intent.getStringExtra("DIR_NAME");
        requestToken = intent.getStringExtra("REQUEST_TOKEN");
        filePath = intent.getStringExtra("file_path");
        setFileMode(intent.getIntExtra("fileMode", 1));
        ((NavigationPopupController) readerView.app.getPopupById("NavigationPopup")).setTitle(dirName);


        batchBar = findViewById(R.id.ll_batch_bar);
        batchBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);

        ((TextView) findViewById(R.id.tv_title)).setText(dirName);
        View leftBtn = findViewById(R.id.iv_left_icon);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_right_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (docDetail != null && previewController != null) {
                    previewController.showFileActions(docDetail, fileMode);
                }
            }
        });


        // Gives the preview layout the space details it uses for its own download and open
        // actions.
        unablePreviewLayout.setSpaceInfo(fileMode, requestToken, quqiId);
        unablePreviewLayout.setOnUnablePreviewListener(new UnablePreviewLayout.OnUnablePreviewListener() {
            @Override
            public void onDownloadSuccess() {
                // After the layout's own download, an ebook extension opens in the reader, while
                // other types show the detail in state 2.
                if (FileTypeUtils.isEbookExtension(docDetail.suffix)) {
                    openFile(unablePreviewLayout.getLocalFilePath());
                } else {
                    unablePreviewLayout.showDetail(docDetail);
                    unablePreviewLayout.setState(2);
                }
            }

            @Override
            public void onOpenLocalFile(String filePath) {
                if (FileTypeUtils.isEbookExtension(docDetail.suffix)) {
                    openFile(filePath);
                } else {
                    unablePreviewLayout.openLocalFile();
                }
            }
        });

        // Created last, so file-action taps before this point do nothing because of the null
        // checks.
        previewController = DocPreviewPresenter.create(this, new DocPreviewPresenter2(this), requestToken);
    }


    @Override
    public void onRenamed(long treeId, long nodeId, String newName) {
        if (!TextUtils.isEmpty(newName)) {
            ((NavigationPopupController) readerView.app.getPopupById("NavigationPopup")).setTitle(newName);
        }
    }


    /**
     * The preference is written asynchronously with apply, and the view receives the size directly
     * so it does not wait for the write.
     */
    public void setFontSize(int size) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor faker = sp.edit();
        faker.putInt(PrefKeys.FONT_SIZE, size);
        faker.apply();
        readerView.setFontsizeFB(size);
        refreshView();
    }


    void refreshView() {
        // nothing to refresh here
    }


    /**
     * Flattens the book's TOC into tree nodes with every parent expanded, and highlights the row
     * at selectedPosition.
     */
    public class TocAdapter extends TreeRecyclerView.TreeAdapter<TocViewHolder> {
        int selectedPosition;

        public TocAdapter(List<TOCTree> items) {
            // rebuild runs after all nodes are added, so that the visible list includes the whole
            // tree.
            addItems(rootNode, items);
            rebuild();
        }

        /**
         * Adds the items depth-first under n, recursing into each item that has children.
         */
        void addItems(TreeListView.TreeNode n, List<TOCTree> items) {
            for (TOCTree child : items) {
                TreeListView.TreeNode nn = new TreeListView.TreeNode(n, child);
                n.nodes.add(nn);

                if (child.hasChildren()) {
                    addItems(nn, child.subtrees());
                }

                // Set inside the loop, so only a node that gets at least one child is expanded,
                // and an empty list leaves n unchanged.
                n.expanded = true;
            }
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }

        @Override
        public TocViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(ReaderActivity.this).inflate(R.layout.br_toc_item, viewGroup, false);
            return new TocViewHolder(view);
        }

        /**
         * Scans the visible rows in order and returns the first one whose reference has the same
         * paragraph index, or -1 when none matches.
         */
        public int findPosition(TOCTree tocItem) {
            for (int i = 0; i < getItemCount(); i++) {
                TOCTree item = (TOCTree) getItem(i).tag;
                if (isSameLocation(item, tocItem)) {
                    return i;
                }
            }

            return -1;
        }

        @Override
        public void onBindViewHolder(TocViewHolder holder, final int position) {
            // The node is resolved through the holder's node position, while the highlight
            // compares the adapter position.
            TreeListView.TreeNode n = getItem(holder.getNodePosition(this));
            final TOCTree tocItem = ((TOCTree) n.tag);

            holder.titleView.setText(tocItem.getText());
            if (selectedPosition == position) {
                // The selected row uses a fixed opaque color instead of textColor.
                holder.titleView.setTextColor(0xffff8b00);
            } else {
                holder.titleView.setTextColor(textColor);
            }
            holder.dividerView.setBackgroundColor(backgroundColor);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The node is looked up again at click time, so the jump uses the row's
                    // current position.
                    TreeListView.TreeNode n = getItem(holder.getNodePosition(TocAdapter.this));
                    TOCTree tocItem = ((TOCTree) n.tag);

                    readerView.gotoPosition(tocItem.getReference());
                    drawerLayout.closeDrawer(GravityCompat.START);
                }
            });
        }

        /**
         * True only when both entries and both references are non-null and their paragraph indexes
         * match, so any null gives false.
         */
        boolean isSameLocation(TOCTree a, TOCTree b) {
            if (a == null || b == null) {
                return false;
            }

            TOCTree.Reference a1 = a.getReference();
            TOCTree.Reference a2 = b.getReference();
            if (a1 != null && a2 != null) {
                if (a1.paragraphIndex == a2.paragraphIndex) {
                    return true;
                }
            }

            return false;
        }

    }

    /**
     * Holds the title and divider views from a br_toc_item row.
     */
    public static class TocViewHolder extends TreeRecyclerView.TreeViewHolder {
        TextView titleView;
        View dividerView;

        public TocViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text);
            dividerView = itemView.findViewById(R.id.line);
        }
    }
}
