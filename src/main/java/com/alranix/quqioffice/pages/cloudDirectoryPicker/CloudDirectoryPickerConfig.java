package com.alranix.quqioffice.pages.cloudDirectoryPicker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CloudDirectoryPickerConfig implements Parcelable {

    /**
     * 转存：0
     * 复制：1
     * 移动：2
     * 保存：3
     */
    private int mode;

    /**
     * 根文件夹id
     */
    private long rootId;

    // 选中文件夹id
    private long folderId;

    private String folderName;

    private String path;

    private long size;

    private List<String> selectedFiles;

    /**
     * Defaults to 1 when a config is built with create() and setType is never called.
     */
    private int type = 1;


    private CloudDirectoryPickerConfig(int mode) {
        this.mode = mode;
    }

    public static CloudDirectoryPickerConfig create(int mode) {
        return new CloudDirectoryPickerConfig(mode);
    }

    public static CloudDirectoryPickerConfig copy(CloudDirectoryPickerConfig src) {
        // A null source gives a null copy.
        if (src == null)
            return null;

        CloudDirectoryPickerConfig n = CloudDirectoryPickerConfig.create(src.mode);
        n.setFolderId(src.folderId);
        n.setRootId(src.rootId);
        // The list reference is shared, not duplicated. Changes to the copy's list show in the
        // source.
        n.setSelectedFiles(src.selectedFiles);
        n.setFolderName(src.folderName);
        n.setSize(src.size);
        n.setPath(src.path);
        n.setType(src.type);

        return n;
    }

    /**
     * Fields must be read in the same order and with the same types as writeToParcel writes them.
     * Any mismatch shifts every later field.
     */
    protected CloudDirectoryPickerConfig(Parcel in) {
        folderId = in.readLong();
        rootId = in.readLong();
        mode = in.readInt();
        // A null list written by writeStringList reads back as null. getSelectedFiles turns it
        // into an empty list.
        selectedFiles = in.createStringArrayList();
        folderName = in.readString();
        path = in.readString();
        size = in.readLong();
        type = in.readInt();
    }

    public static final Creator<CloudDirectoryPickerConfig> CREATOR = new Creator<CloudDirectoryPickerConfig>() {
        @Override
        public CloudDirectoryPickerConfig createFromParcel(Parcel in) {
            return new CloudDirectoryPickerConfig(in);
        }

        @Override
        public CloudDirectoryPickerConfig[] newArray(int size) {
            return new CloudDirectoryPickerConfig[size];
        }
    };

    public int getMode() {
        return mode;
    }

    public long getRootId() {
        return rootId;
    }

    public long getFolderId() {
        return folderId;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public List<String> getSelectedFiles() {
        // Creates the list on first access, so callers can add to it and size() is safe.
        if (selectedFiles == null) {
            selectedFiles = new ArrayList<>();
        }
        return selectedFiles;
    }

    public String getFolderName() {
        return folderName;
    }

    public int getType() {
        return type;
    }

    public CloudDirectoryPickerConfig setFolderId(long id) {
        folderId = id;
        return this;
    }

    public CloudDirectoryPickerConfig setRootId(long id) {
        rootId = id;
        return this;
    }

    public CloudDirectoryPickerConfig setSelectedFiles(List<String> files) {
        selectedFiles = files;
        return this;
    }

    public CloudDirectoryPickerConfig setFolderName(String name) {
        folderName = name;
        return this;
    }

    public CloudDirectoryPickerConfig setPath(String p) {
        path = p;
        return this;
    }

    public CloudDirectoryPickerConfig setSize(long s) {
        size = s;
        return this;
    }

    public CloudDirectoryPickerConfig setType(int t) {
        type = t;
        return this;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(folderId);
        parcel.writeLong(rootId);
        parcel.writeInt(mode);
        // The raw field is written, so an untouched null list stays null across the parcel.
        parcel.writeStringList(selectedFiles);
        parcel.writeString(folderName);
        parcel.writeString(path);
        parcel.writeLong(size);
        parcel.writeInt(type);
    }
}
