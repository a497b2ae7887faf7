/*
 * Holds the picker's settings as public mutable fields and shares one instance through a
 * holder-class singleton, while Parcelable lets the same settings travel between Android
 * components as a copy. createDefault resets that shared instance and returns it, so every caller
 * of getInstance sees the reset. The Parcel constructor and writeToParcel must read and write the
 * fields in the same order and with the same types, or every field after the first mismatch is
 * read from the wrong bytes.
 */
package com.prirevio.filepicker.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.StyleRes;

import com.prirevio.filepicker.bean.BKFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件选择器配置类
 * 采用单例模式管理配置
 */
public final class FilePickerConfig implements Parcelable {


    // ==================== 配置项 ====================

    /** 标题 */
    public String title;

    /** 列表列数 */
    public int spanCount;

    /** 选择模式 */
    public int selectMode;

    /** 最大选择数量 */
    public int maxCount;

    /** 最小选择数量 */
    public int minCount;

    /** 排序方式 */
    public int sortOrder;

    /** 文件类型过滤 */
    public int filterType;

    /**
     * Has no default in applyDefaults, so it is 0.0f on a new instance and otherwise keeps
     * whatever was last set.
     */
    public float scale;

    /** 选中的文件列表 */
    public List<BKFile> selectedFiles;

    // ==================== 样式配置 ====================

    /** 主题样式资源 */
    @StyleRes
    public int themeId;

    // ==================== 功能配置 ====================

    /** 是否显示文件夹 */
    public boolean showFolders;

    /**
     * Reset to false by applyDefaults.
     */
    public boolean allowVideo;

    /** 文件大小限制 - 最小值 */
    public long minFileSize;

    /** 文件大小限制 - 最大值 */
    public long maxFileSize;

    // 是否压缩
    public boolean compress;

    /** 空列表提示文本 */
    public String emptyTip;

    /**
     * Reset to an empty string by applyDefaults.
     */
    public String startPath;

    // ==================== 单例模式 ====================

    private static final class SingletonHolder {
        /**
         * The JVM initialises this nested class once, on the first getInstance call, so the shared
         * instance is created lazily and only once.
         */
        private static final FilePickerConfig INSTANCE = new FilePickerConfig();
    }

    /**
     * Instances made here or by CREATOR are separate objects, not the shared one returned by
     * getInstance.
     */
    public FilePickerConfig() {
    }

    /**
     * 获取单例实例
     */
    public static FilePickerConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 创建默认配置
     */
    public static FilePickerConfig createDefault() {
        // This is the shared instance, so the reset below overwrites settings that any other
        // caller stored in it.
        FilePickerConfig config = getInstance();
        config.applyDefaults();
        return config;
    }

    /**
     * 应用默认配置值
     */
    private void applyDefaults() {
        // Only the fields assigned here are reset; title, minCount, scale and themeId keep their
        // earlier values.
        this.spanCount = 4;
        this.selectMode = 2;
        this.maxCount = 9;
        this.sortOrder = 0;
        this.filterType = 0;
        this.showFolders = true;
        this.allowVideo = false;
        this.minFileSize = 0;
        this.maxFileSize = -1;
        this.compress = false;
        this.emptyTip = "";
        this.startPath = "";
        // A fresh list replaces the previous selection, so references to the old list no longer
        // track the config.
        this.selectedFiles = new ArrayList<>();
    }

    // ==================== Parcelable 实现 ====================

    protected FilePickerConfig(Parcel in) {
        // Booleans come back as bytes, where any non-zero value means true, matching the 1/0 bytes
        // written in writeToParcel.
        spanCount = in.readInt();
        title = in.readString();
        themeId = in.readInt();
        selectMode = in.readInt();
        maxCount = in.readInt();
        minCount = in.readInt();
        sortOrder = in.readInt();
        filterType = in.readInt();
        scale = in.readFloat();
        showFolders = in.readByte() != 0;
        allowVideo = in.readByte() != 0;
        minFileSize = in.readLong();
        maxFileSize = in.readLong();
        compress = in.readByte() != 0;
        emptyTip = in.readString();
        startPath = in.readString();
        // Reads the list that writeTypedList wrote last, rebuilding each element through
        // BKFile.CREATOR.
        selectedFiles = in.createTypedArrayList(BKFile.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(spanCount);
        dest.writeString(title);
        dest.writeInt(themeId);
        dest.writeInt(selectMode);
        dest.writeInt(maxCount);
        dest.writeInt(minCount);
        dest.writeInt(sortOrder);
        dest.writeInt(filterType);
        dest.writeFloat(scale);
        dest.writeByte((byte) (showFolders ? 1 : 0));
        dest.writeByte((byte) (allowVideo ? 1 : 0));
        dest.writeLong(minFileSize);
        dest.writeLong(maxFileSize);
        dest.writeByte((byte) (compress ? 1 : 0));
        dest.writeString(emptyTip);
        dest.writeString(startPath);
        dest.writeTypedList(selectedFiles);
    }

    public static final Creator<FilePickerConfig> CREATOR = new Creator<FilePickerConfig>() {
        @Override
        public FilePickerConfig createFromParcel(Parcel in) {
            return new FilePickerConfig(in);
        }

        @Override
        public FilePickerConfig[] newArray(int size) {
            return new FilePickerConfig[size];
        }
    };


}
