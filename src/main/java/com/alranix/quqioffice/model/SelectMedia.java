/*
 * Identifies a selected media file by space id and node id, with an optional title, extension,
 * size and token. Each constructor fills a different subset of these fields and leaves the rest at
 * 0 or null. The tree id is not stored, because getTreeId always returns 1. The static saveData
 * turns a whole selection into JSON with the app's Gson and gives it to DataCache under a single
 * fixed key.
 */
package com.alranix.quqioffice.model;

import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.util.DataCache;

import java.util.List;

public class SelectMedia {

    /**
     * The first and third constructors both take two longs and a String, in a different order; the
     * third one also takes a token.
     */
    public SelectMedia(long quqiId, long nodeId, String title) {
        this.quqiId = quqiId;
        this.nodeId = nodeId;
        this.title = title;
    }

    public SelectMedia(long quqiId, long nodeId, String title, String ext, long size) {
        this.quqiId = quqiId;
        this.nodeId = nodeId;
        this.title = title;
        this.ext = ext;
        this.size = size;
    }

    public SelectMedia(String title, long quqiId, long nodeId, String token) {
        this.title = title;
        this.quqiId = quqiId;
        this.nodeId = nodeId;
        this.token = token;
    }

    private long quqiId;
    private long nodeId;

    public long getTreeId() {
        return 1;
    }

    private String title;
    private String ext;
    private long size;
    private String token;

    public String getExt() {
        return ext;
    }

    public long getNodeId() {
        return nodeId;
    }

    public String getOptExt() {
        // Adds a leading dot when an extension is set, so "pdf" gives ".pdf", while null or ""
        // gives "".
        return ext == null || ext.length() == 0 ? "" : "." + ext;
    }

    public long getQuqiId() {
        return quqiId;
    }

    public long getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public String getToken() {
        return token;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public void setQuqiId(long quqiId) {
        this.quqiId = quqiId;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Each call replaces what is stored under "open_picture_files_KEY" with the JSON of the whole
     * list passed in.
     */
    public static void saveData(List<SelectMedia> files) {
        DataCache.getInstance().saveData("open_picture_files_KEY", MyAppAgent.getInstance().getGson().toJson(files));
    }

}
