/*
 * A Parcelable record for one entry the picker lists, holding path, name, size, dates, media
 * details and the folder, selected and pinned flags. Each constructor fills a different subset of
 * fields, and the rest keep Java defaults. writeToParcel and the Parcel constructor handle the
 * same nineteen fields in the same order. A field added to one must be added at the same position
 * in the other, or every later field is read from the wrong bytes.
 */
package com.prirevio.filepicker.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BKFile implements Parcelable {
    private String path;
    private String mimeType;
    private String extension;
    private long modifiedMillis;
    private boolean selected;
    private int sortOrder;
    private int mediaId;
    private String album;
    public String thumbnail;
    public String displayName;
    private int width;
    private int height;
    private long size;
    private long dateAdded;
    private String bucket;
    private String title;
    private int fileType=0;
    private boolean folder;
    private boolean pinned=false;

    /**
     * Despite the parameter name, the text goes to displayName, which getName returns; the title
     * field stays null, and fileType becomes 2 instead of the default 0.
     */
    public BKFile(String title) {
        fileType=2;
        this.displayName=title;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Integer-divides modifiedMillis by 1000, so 125999 gives 125.
     */
    public long getDurationSeconds() {
        return modifiedMillis / 1000;
    }

    public int getFileType() {
        return fileType;
    }

    public String getAlbum() {
        return album;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Returns displayName, the field the explorer's name sort and breadcrumb title also read.
     */
    public String getName() {
        return displayName;
    }

    public int getWidth() {
        return width;
    }

    public String getBucket() {
        return bucket;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isFolder() {
        return folder;
    }

    public boolean isPinned() {
        return pinned;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeString(this.mimeType);
        dest.writeString(this.extension);
        dest.writeLong(this.modifiedMillis);
        // Booleans travel as one byte, 1 or 0, and are read back with any non-zero byte meaning
        // true.
        dest.writeByte(selected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sortOrder);
        dest.writeInt(this.mediaId);
        dest.writeString(this.album);
        dest.writeString(this.thumbnail);
        dest.writeString(this.displayName);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeLong(this.size);
        dest.writeLong(this.dateAdded);
        dest.writeString(this.bucket);
        dest.writeString(this.title);
        dest.writeInt(this.fileType);
        dest.writeByte(folder ? (byte) 1 : (byte) 0);
        dest.writeByte(pinned ? (byte) 1 : (byte) 0);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Takes the name before the path, while the media constructor takes the path first; swapping
     * the two strings builds entries with the wrong name and path without any error.
     */
    public BKFile(String fileName, String path, String bucketName, long size, long dateAdded, boolean isFolder) {
        this.path = path;
        this.displayName = fileName;
        this.folder=isFolder;
        this.bucket = bucketName;
        this.size = size;
        this.dateAdded = dateAdded;
    }

    /**
     * Leaves the folder flag false and fileType 0, so entries built here are never treated as
     * folders.
     */
    public BKFile(String path, String fileName, int mediaId, String album, int width, int height, long size, long dateAdded, long modifiedMillis, String bucket, String thumbnail) {
        this.path = path;
        this.displayName = fileName;
        this.mediaId = mediaId;
        this.album = album;
        this.width = width;
        this.height = height;
        this.size = size;
        this.dateAdded = dateAdded;
        this.modifiedMillis = modifiedMillis;
        this.bucket = bucket;
        this.thumbnail = thumbnail;
    }

    /**
     * Must consume values in exactly the order writeToParcel produced them.
     */
    protected BKFile(Parcel in) {
        this.path = in.readString();
        this.mimeType = in.readString();
        this.extension = in.readString();
        this.modifiedMillis = in.readLong();
        this.selected = in.readByte() != 0;
        this.sortOrder = in.readInt();
        this.mediaId = in.readInt();
        this.album = in.readString();
        this.thumbnail = in.readString();
        this.displayName = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.size = in.readLong();
        this.dateAdded = in.readLong();
        this.bucket = in.readString();
        this.title = in.readString();
        this.fileType = in.readInt();
        this.folder = in.readByte() != 0;
        this.pinned = in.readByte() != 0;
    }

    /**
     * Used by Parcel and by BKFolder's createTypedArrayList to rebuild entries.
     */
    public static final Parcelable.Creator<BKFile> CREATOR = new Parcelable.Creator<BKFile>() {
        @Override
        public BKFile createFromParcel(Parcel source) {
            return new BKFile(source);
        }

        @Override
        public BKFile[] newArray(int size) {
            return new BKFile[size];
        }
    };
}
