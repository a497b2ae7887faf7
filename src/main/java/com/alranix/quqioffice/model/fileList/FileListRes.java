/*
 * Gson model of one file-listing response. It holds the entries, a favourite flag, child and node
 * counts, and a name. getFiles replaces a missing list with an empty one, so callers can iterate
 * without a null check.
 */
package com.alranix.quqioffice.model.fileList;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FileListRes {
    /**
     * Accepts the entries under "list" or under "file".
     */
    @SerializedName(value = "list", alternate = "file")
    private List<FileData> files;
    @SerializedName("is_fav")
    private int isCollect;
    @SerializedName("child_doc_num")
    private int childDocNum;
    @SerializedName("node_count")
    private int nodeCount;
    private String name;

    public int getChildDocNum() {
        return childDocNum;
    }

    /**
     * A fresh empty list is returned but not stored, so adding to it while files is null changes
     * nothing here.
     */
    public List<FileData> getFiles() {
        return files == null ? new ArrayList<>() : files;
    }

    public String getName() {
        return name;
    }

    public int getNodeCount() {
        return nodeCount;
    }

    /**
     * Only an is_fav value of 1 is true.
     */
    public boolean isCollect() {
        return isCollect == 1;
    }

    public void setFiles(List<FileData> files) {
        this.files = files;
    }
}
