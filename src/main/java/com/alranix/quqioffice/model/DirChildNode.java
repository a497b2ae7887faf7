/*
 * Wraps the doc_children list. Each DocChild carries tree, node, parent and quqi ids, plus a name,
 * file type, extension, md5 and size.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DirChildNode {

    @SerializedName("doc_children")
    public List<DocChild> docChilds;

    /**
     * The class is static, so an instance can be built without an enclosing DirChildNode.
     */
    public static class DocChild {
        @SerializedName("tree_id")
        public long treeId;
        @SerializedName("node_id")
        public long nodeId;
        @SerializedName("parent_id")
        public long parentId;
        @SerializedName("quqi_id")
        public long quqiId;
        public String name;
        @SerializedName("filetype")
        public String fileType;
        public String ext;
        public String md5;
        public long size;
    }
}
