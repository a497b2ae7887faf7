/*
 * A Parcelable group of BKFile entries with a name, path, cover image path and a stored count. The
 * count is set separately and is never derived from the file list. The files are written last as a
 * typed list and rebuilt with BKFile.CREATOR, so BKFile's parcel layout sits nested inside this
 * one.
 */
package com.prirevio.filepicker.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BKFolder implements Parcelable {
    private String name;
    private String path;
    private String coverPath;
    private int count;
    private int sortIndex;
    private boolean selected;
    private List<BKFile> files=new ArrayList<>();

    public BKFolder() {
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public int getCount() {
        return count;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeString(this.coverPath);
        dest.writeInt(this.count);
        dest.writeInt(this.sortIndex);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeTypedList(this.files);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * sortIndex is always 0 from this constructor, and the files list stays the empty one from its
     * initializer.
     */
    public BKFolder(String folderName, String folderPath, String folderPreviewCoverPath, int count, boolean selected) {
        this.name = folderName;
        this.path = folderPath;
        this.coverPath = folderPreviewCoverPath;
        this.count = count;
        this.sortIndex=0;
        this.selected=selected;
    }

    /**
     * Recreates an empty list when setFiles stored null or a parcel carried a null list, so
     * callers always get a list they can add to.
     */
    public List<BKFile> getFiles() {
        if(files==null)files=new ArrayList<>();
        return files;
    }

    public void setFiles(List<BKFile> files) {
        this.files = files;
    }

    protected BKFolder(Parcel in) {
        this.name = in.readString();
        this.path = in.readString();
        this.coverPath = in.readString();
        this.count = in.readInt();
        this.sortIndex = in.readInt();
        this.selected = in.readByte() != 0;
        // createTypedArrayList returns null when a null list was written, which getFiles later
        // replaces with an empty list.
        this.files = in.createTypedArrayList(BKFile.CREATOR);
    }

    public static final Parcelable.Creator<BKFolder> CREATOR = new Parcelable.Creator<BKFolder>() {
        @Override
        public BKFolder createFromParcel(Parcel source) {
            return new BKFolder(source);
        }

        @Override
        public BKFolder[] newArray(int size) {
            return new BKFolder[size];
        }
    };
}
