/*
 * Parcelable settings passed to the directory picker. They hold the operation mode, target and
 * source space ids, root id, token, source node ids, selected files and file type. Instances come
 * from create(mode) and are filled with chained setters that return this; the mode can only be set
 * at creation. copy builds a new instance field by field. writeToParcel and the Parcel constructor
 * must list the fields in the same order.
 */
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

    // 目标空间id
    private long quqiId;

    private String token;

    private String sourceNodeIds;

    private long sourceQuqiId;

    /**
     * This can be null until getSelectedFiles first creates it.
     */
    private List<String> selectedFiles;

    /**
     * Instances from create() start with type 1, and unparceling overwrites it with the written
     * value.
     */
    private int type = 1;


    /**
     * Mode is fixed here. The picker activity also acts on modes 4, 5 and 6.
     */
    private CloudDirectoryPickerConfig(int mode) {
        this.mode = mode;
    }

    public static CloudDirectoryPickerConfig create(int mode) {
        return new CloudDirectoryPickerConfig(mode);
    }

    /**
     * A null source gives null. The selected-files list is assigned by reference, not copied, so
     * changes through either config show in both.
     */
    public static CloudDirectoryPickerConfig copy(CloudDirectoryPickerConfig src) {
        if (src == null)
            return null;

        CloudDirectoryPickerConfig n = CloudDirectoryPickerConfig.create(src.mode);
        n.setQuqiId(src.quqiId);
        n.setRootId(src.rootId);
        n.setSelectedFiles(src.selectedFiles);
        n.setToken(src.token);
        n.setSourceQuqiId(src.sourceQuqiId);
        n.setSourceNodeIds(src.sourceNodeIds);
        n.setType(src.type);

        return n;
    }

    /**
     * Reads quqiId, rootId, mode, files, token, sourceNodeIds, sourceQuqiId and type, in exactly
     * the order writeToParcel writes them. Any mismatch would misread every later field.
     */
    protected CloudDirectoryPickerConfig(Parcel in) {
        quqiId = in.readLong();
        rootId = in.readLong();
        mode = in.readInt();
        // A null list written by writeStringList comes back as null, which getSelectedFiles then
        // replaces.
        selectedFiles = in.createStringArrayList();
        token = in.readString();
        sourceNodeIds = in.readString();
        sourceQuqiId = in.readLong();
        type = in.readInt();
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel.
     */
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

    public long getQuqiId() {
        return quqiId;
    }

    public String getSourceNodeIds() {
        return sourceNodeIds;
    }

    public long getSourceQuqiId() {
        return sourceQuqiId;
    }

    public List<String> getSelectedFiles() {
        // Stores the empty list it creates, so callers can call size() without a null check, and a
        // later parcel write sends an empty list instead of null.
        if (selectedFiles == null) {
            selectedFiles = new ArrayList<>();
        }
        return selectedFiles;
    }

    public String getToken() {
        return token;
    }

    public int getType() {
        return type;
    }

    public CloudDirectoryPickerConfig setQuqiId(long id) {
        quqiId = id;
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

    public CloudDirectoryPickerConfig setToken(String token) {
        this.token = token;
        return this;
    }

    public CloudDirectoryPickerConfig setSourceNodeIds(String p) {
        sourceNodeIds = p;
        return this;
    }

    public CloudDirectoryPickerConfig setSourceQuqiId(long s) {
        sourceQuqiId = s;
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
        // Field order must stay in step with the Parcel constructor above.
        parcel.writeLong(quqiId);
        parcel.writeLong(rootId);
        parcel.writeInt(mode);
        parcel.writeStringList(selectedFiles);
        parcel.writeString(token);
        parcel.writeString(sourceNodeIds);
        parcel.writeLong(sourceQuqiId);
        parcel.writeInt(type);
    }
}
