/*
 * Wraps the share list under the key list; the getter returns a new empty list instead of null,
 * without storing it.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FileShareShell {

    @SerializedName("list")
    public List<FileShare> fileShareList;

    public List<FileShare> getFileShareList() {
        return fileShareList == null ? new ArrayList<>() : fileShareList;
    }
}
