/*
 * Bundles the quqi, node and tree ids of one item with its title and an isImg flag, all set
 * through the single constructor.
 */
package com.alranix.quqioffice.model;

public class SelectPic {
    public long quqiId;
    public long nodeId;
    public long treeId;
    public String title;
    public boolean isImg;

    public SelectPic(long quqiId, long nodeId, long treeId, String title, boolean isImg) {
        this.quqiId = quqiId;
        this.nodeId = nodeId;
        this.treeId = treeId;
        this.title = title;
        this.isImg = isImg;
    }
}
