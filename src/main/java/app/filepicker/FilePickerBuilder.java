/*
 * Collects options for one picker launch and then starts the picking Activity for a result. The
 * builder gets the mode from FilePicker.withMode and keeps it in the config's spanCount field; the
 * setters change fields on the default FilePickerConfig and return this, so calls chain.
 * startForResult uses spanCount to choose between LocalExplorerActivity and FileListActivity. It
 * starts from the Fragment if the picker has one, otherwise from the Activity.
 */
package app.filepicker;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.prirevio.filepicker.activity.fileList.FileListActivity;
import com.prirevio.filepicker.activity.localExplorer.LocalExplorerActivity;
import com.prirevio.filepicker.bean.FileQuery;
import com.prirevio.filepicker.config.FilePickerConfig;

import app.filepicker.util.ClickThrottle;

/**
 * 选择器构建器
 */
public class FilePickerBuilder {

    private FilePicker mPicker;
    private FilePickerConfig mPickerOptions;

    /**
     * Starts from FilePickerConfig.createDefault() and overwrites only spanCount with the mode.
     */
    public FilePickerBuilder(FilePicker picker, int spanCount) {
        mPicker = picker;
        mPickerOptions = FilePickerConfig.createDefault();
        mPickerOptions.spanCount = spanCount;
    }


    /**
     * Sets four option fields from the query's id, parentId, keyword and recursive; config must be
     * non-null, since its fields are read without a check.
     */
    public FilePickerBuilder applyConfig(FileQuery config) {
        mPickerOptions.minFileSize = config.id;
        mPickerOptions.maxFileSize = config.parentId;
        mPickerOptions.startPath = config.keyword;
        mPickerOptions.allowVideo = config.recursive;
        return this;
    }

    /**
     * 设置可以选择的最大数目
     */
    public FilePickerBuilder setMaxCount(int maxCount) {
        mPickerOptions.maxCount = maxCount;
        return this;
    }

    /**
     * 设置用户ID
     */
    public FilePickerBuilder setPassportId(String passportId) {
        // The passport id is kept in the config's emptyTip field.
        mPickerOptions.emptyTip = passportId;
        return this;
    }

    /**
     * 启动选择
     */
    public void startForResult(int requestCode) {
        // Does nothing when ClickThrottle reports a fast repeat click or when the picker is null,
        // so a double tap opens only one screen.
        if (!ClickThrottle.isFastClick() && mPicker != null) {
            Activity activity = mPicker.getActivity();
            // The Activity may already have been collected through the weak reference; then the
            // launch is dropped silently.
            if (activity == null) {
                return;
            }
            Intent intent;
            // A spanCount of 0, for example from withMode(0), opens LocalExplorerActivity; any
            // other value such as 3 opens FileListActivity.
            if (mPickerOptions.spanCount == 0) {
                intent = new Intent(activity, LocalExplorerActivity.class);
            } else {
                intent = new Intent(activity, FileListActivity.class);
            }
            Fragment fragment = mPicker.getFragment();
            // Starting through the Fragment sends the result to the Fragment's onActivityResult
            // instead of the Activity's.
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }

}
