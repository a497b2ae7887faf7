/*
 * Base screen for the file picker. It loads the picker configuration, inflates the subclass
 * layout, wires the default toolbar, and then runs initView, initEvents and initData in that
 * order. When the system saves state, the configuration is written to SelectCache, and on
 * recreation it is read back and removed, falling back to the singleton otherwise. It also owns
 * one loading dialog, built lazily and shared by showLoading and dismissLoading.
 */
package com.prirevio.filepicker.activity.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.filepicker.IdRes;
import app.filepicker.util.SelectCache;
import app.base.ui.dialog.LoadingAlertDialog;

import com.prirevio.filepicker.bean.BKFile;
import com.prirevio.filepicker.config.FilePickerConfig;
import com.prirevio.library.widget.EToolbar;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements EToolbar.ToolbarClickListener {
    protected Context context;
    protected FilePickerConfig config;
    protected List<BKFile> selectedFiles;
    protected LoadingAlertDialog loadingDialog;
    protected EToolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            //恢复被系统回收前保存的config
            config = SelectCache.getInstance(this).loadConfig("PictureSelectorConfig");
            // The key matches the one used in onSaveInstanceState. The entry is removed after
            // reading, so it is consumed only once.
            SelectCache.getInstance(this).removeCache("PictureSelectorConfig");
        }
        if (config == null) {
            config = FilePickerConfig.getInstance();
        }
        int themeId = config.themeId;
        super.onCreate(savedInstanceState);

        this.context = this;
        int layoutResID = getLayoutId();
        // A zero or negative id lets a subclass skip setContentView. In that case no toolbar
        // lookup happens and toolbar stays null.
        if (layoutResID > 0) {
            setContentView(getLayoutId());
            toolbar = findViewById(IdRes.bk_default_toolbar);
            if (toolbar != null) {
                toolbar.setToolbarClickListener(this);
            }
        }
        // When the config holds a list, selectedFiles is that same list object, so changes made
        // here also show up in the config.
        selectedFiles = config.selectedFiles;
        if (selectedFiles == null) {
            selectedFiles = new ArrayList<>();
        }
        // 单选模式
        if (config.selectMode == 1) {
            // In single-select mode any preselected files are dropped and the selection starts
            // empty.
            selectedFiles = new ArrayList<>();
        }
        // The hooks run after the layout and the selection list exist, so subclasses can use both.
        initView();
        initEvents();
        initData();
    }

    protected abstract void initView();

    protected abstract void initEvents();

    protected abstract void initData();

    protected abstract int getLayoutId();

    @Override
    public void onItemClick(int id) {
        // Ids 0 and 1 close the screen, 2 calls onTitleClick, and 3 and 4 call onOptionClick;
        // other ids are ignored.
        switch (id) {
            case 0:
            case 1:
                closeActivity();
                break;
            case 2:
                onTitleClick();
                break;
            case 3:
            case 4:
                onOptionClick();
                break;
        }
    }

    protected void onTitleClick() {
    }

    protected void onOptionClick() {

    }

    protected void closeActivity() {
        finish();
    }


    public void showLoading(String text) {
        if (isFinishing()) {
            return;
        }
        // The message is applied only when the dialog is first built. Later calls reuse that
        // dialog and ignore their text.
        if (loadingDialog == null) {
            LoadingAlertDialog.Builder builder = new LoadingAlertDialog.Builder(context);
            builder.setMessage(text);
            loadingDialog = builder.create();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        // Nothing is dismissed here once the activity is finishing. onDestroy dismisses a dialog
        // that is still showing.
        if (!isFinishing()) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SelectCache.getInstance(this).saveConfig("PictureSelectorConfig", config);
    }
}
