/*
 * Parses the doc_children array of a folder response into NodeInfo entries, each carrying node id,
 * name, md5, extension, file type, size, tree_id, quqi_id and parent_id.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FolderChildNode {

    @SerializedName("doc_children")
    public List<NodeInfo> nodeInfoList;

    /**
     * One child file entry; its snake_case JSON keys map onto camelCase fields.
     */
    public static class NodeInfo {

        @SerializedName("node_id")
        public long nodeId;
        // 文档名
        public String name;
        // 文件md5
        public String md5;
        // 文件后缀
        public String ext;
        // 文件类型
        @SerializedName("filetype")
        public String fileType;
        // 文件大小
        public long size;
        // 所属空间id
        @SerializedName("tree_id")
        public long treeId;
        @SerializedName("quqi_id")
        public long quqiId;
        // 所属文件夹id
        @SerializedName("parent_id")
        public long parentId;
    }
}
