/*
 * Opens a file-picking screen for a host Activity and passes the picked files and two ids back to
 * the caller. from wraps the host in weak references, and withMode hands off to FilePickerBuilder,
 * which starts the screen. The picking screen calls buildResultIntent: the file list goes into
 * SelectCache under "extra_result_media", and the two ids travel as Intent extras. The caller then
 * reads them back with getResultFiles, getSelectedDirId and getSelectedQuQiId, all of which share
 * those keys.
 */
package app.filepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.prirevio.filepicker.bean.BKFile;

import app.filepicker.util.SelectCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件选择器。
 */
public class FilePicker {
    /**
     * Weak references let a picker outlive its host without keeping the Activity or Fragment from
     * being collected; the getters below return null once that happens.
     */
    private final WeakReference<Activity> activityRef;
    private final WeakReference<Fragment> fragmentRef;

    private FilePicker(Activity activity) {
        this(activity, null);
    }

    /**
     * 创建FilePicker
     *
     * @param activity 宿主Activity
     * @return 文件选择器
     */
    public static FilePicker from(Activity activity) {
        // The Fragment reference is created around null here, so startForResult falls back to
        // starting from the Activity.
        return new FilePicker(activity);
    }

    /**
     * 获取上一次参数 目录ID
     */
    public static long getSelectedDirId(Context context, Intent data) {
        // Gives 0 both when data is null and when the "EXTRA_SELECT_DIR_ID" extra is absent, so
        // callers cannot tell "no id" from an id of 0.
        long result = 0;
        if (data != null) {
            result = data.getLongExtra("EXTRA_SELECT_DIR_ID", 0);
        }
        return result;
    }

    /**
     * 获取上一次参数 群ID
     */
    public static long getSelectedQuQiId(Context context, Intent data) {
        // Same rule as getSelectedDirId, for the "EXTRA_SELECT_QUQI_ID" extra that
        // buildResultIntent writes.
        long result = 0;
        if (data != null) {
            result = data.getLongExtra("EXTRA_SELECT_QUQI_ID", 0);
        }
        return result;
    }


    private FilePicker(Activity activity, Fragment fragment) {
        this.activityRef = new WeakReference<>(activity);
        this.fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * The mode becomes the builder's spanCount; in startForResult, 0 opens the local explorer and
     * any other value opens the file list.
     */
    public FilePickerBuilder withMode(int mode) {
        return new FilePickerBuilder(this, mode);
    }

    Fragment getFragment() {
        return this.fragmentRef.get();
    }

    Activity getActivity() {
        return this.activityRef.get();
    }

    /**
     * 获取选择文件集合
     */
    public static List<BKFile> getResultFiles(Context context, Intent data) {
        // The list comes from SelectCache rather than from the Intent, and the cache entry is
        // removed right after loading, so the stored list is consumed by the first read. A null
        // data Intent, or a null load, yields a new empty list, so the result is never null.
        List<BKFile> result = new ArrayList<>();
        if (data != null) {
            result = SelectCache.getInstance(context).loadFileList("extra_result_media");
            SelectCache.getInstance(context).removeCache("extra_result_media");
        }
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * 回传结果
     */
    public static Intent buildResultIntent(Context context, long quQiId, long dirId, List<BKFile> files) {
        // The files are saved in SelectCache under the key that getResultFiles reads, not put into
        // the Intent; only the two ids ride as extras.
        Intent result = new Intent();
        SelectCache.getInstance(context).saveFileList("extra_result_media", files);
        result.putExtra("EXTRA_SELECT_QUQI_ID", quQiId);
        result.putExtra("EXTRA_SELECT_DIR_ID", dirId);
        return result;
    }
}
