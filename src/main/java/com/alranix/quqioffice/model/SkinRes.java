/*
 * Describes a skin option: its id, name, and an icon resource id given at construction.
 */
package com.alranix.quqioffice.model;

public class SkinRes {
    private String id;
    private String name;
    private String url;
    private int iconRID;

    public SkinRes(String id, String name, int iconRID) {
        this.id = id;
        this.name = name;
        this.iconRID = iconRID;
    }

    public int getIconRID() {
        return iconRID;
    }

    public String getId() {
        // Returns "" instead of null, so callers can compare the id without a null check.
        return id != null ? id : "";
    }

    public String getName() {
        return name;
    }
}
