/*
 * Takes files that other apps hand to this app and sends their local paths to the screen that fits
 * the current session. When listeners are set up, the page asks for storage permission. If
 * granted, it reads the launching intent into a list of URIs, resolves them to file paths through
 * FileUtils and routes them using the shared LaunchState and SessionManager flags. The page closes
 * after routing or when nothing usable came in, and stays open when permission is denied or
 * resolution fails.
 */
package com.alranix.quqioffice.pages.saveOtherFile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.session.LaunchState;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.pages.cloudDirectoryPicker.CloudDirectoryPickerConfig;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class BaseHandleSharePage extends BaseActivity {
    /**
     * Collects URIs by action: the single stream extra for ACTION_SEND, the data URI for
     * ACTION_VIEW, and the whole stream list for ACTION_SEND_MULTIPLE. Any other action passes an
     * empty list on.
     */
    public void parseShareIntent() {
        Intent intent = getIntent();
        // Without an intent there is nothing to save, so a toast is shown and the page closes.
        if (intent == null) {
            showToast("\u8bf7\u5148\u4fdd\u5b58\u4e3a\u6587\u4ef6\u518d\u8f6c\u5b58");
            finish();
            return;
        }

        String action = getIntent().getAction();
        List<Uri> uris = new ArrayList<>();

        if (Intent.ACTION_SEND.equals(action)) {
            uris.add((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
        } else if (Intent.ACTION_VIEW.equals(action)) {
            uris.add(intent.getData());
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            // Replaces the list created above instead of adding to it.
            uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        }

        saveSharedFiles(uris);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void setupListeners() {
        // Starts the whole share flow; nothing is parsed until the permission request is answered.
        requestStoragePermission();
    }


    @SuppressLint("CheckResult")
    public void requestStoragePermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        // On denial only a toast is shown and the page is not finished.
                        if (granted) {
                            parseShareIntent();
                        } else {
                            showToast("\u8bf7\u91cd\u8bd5, \u5e76\u5141\u8bb8\u6743\u9650");
                        }
                    }
                });
    }


    public void saveSharedFiles(List<Uri> uris) {
        // The flag is set before resolution starts, so it is already true when any target screen
        // opens.
        LaunchState.getInstance().enteredFromOutside = true;
        showLoading("\u5904\u7406\u4e2d...");
        FileUtils.resolveUrisToPaths(context, uris, 3, new Consumer<List<String>>() {
            @Override
            public void accept(List<String> filePaths) throws Exception {
                // A null or empty result means no URI became a file, so the page reports it and
                // closes.
                if (filePaths == null || filePaths.size() < 1) {
                    hideLoading();
                    showToast("\u8bf7\u5148\u4fdd\u5b58\u4e3a\u6587\u4ef6\u518d\u8f6c\u5b58");
                    finish();
                    return;
                }
                Postcard postcard;
                // Routing order: if not opened from share, go to splash; if no account is set, go
                // to login; if there is an account but rememberLogin is false, go to main.
                // Otherwise the cloud directory picker opens with the paths preselected in its
                // config. The first three routes pass the paths as FILE_PATHS_STR.
                if (!LaunchState.getInstance().openedFromShare) {
                    postcard = ARouter.getInstance().build("/app/splash")
                            .withInt("main_action_type", 2)
                            .withStringArrayList("FILE_PATHS_STR", (ArrayList) filePaths);
                } else {
                    if (!SessionManager.getInstance().isAccountSet()) {
                        postcard = ARouter.getInstance().build("/app/loginPage")
                                .withInt("main_action_type", 2)
                                .withStringArrayList("FILE_PATHS_STR", (ArrayList) filePaths);
                    } else {
                        if (!LaunchState.getInstance().rememberLogin) {
                            postcard = ARouter.getInstance().build("/app/main")
                                    .withInt("main_action_type", 2)
                                    .withStringArrayList("FILE_PATHS_STR", (ArrayList) filePaths);
                        } else {
                            postcard = ARouter.getInstance().build("/app/cloudPathPicker");
                            CloudDirectoryPickerConfig config = CloudDirectoryPickerConfig.create(0);
                            config.setSelectedFiles(filePaths);
                            postcard = postcard.withParcelable("CLOUD_DISK_PATH_CONFIG", config);

                        }
                    }
                }
                // The page finishes right after the hand-off, leaving only the target screen.
                postcard.navigation();
                finish();
                hideLoading();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Unlike the empty-result case, a failure leaves the page open after the toast.
                throwable.printStackTrace();
                hideLoading();
                showToast("\u8bf7\u5148\u4fdd\u5b58\u4e3a\u6587\u4ef6\u518d\u8f6c\u5b58");
            }
        });
    }
}
