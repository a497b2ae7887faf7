/*
 * Gson model of a batch of per-node status records under the "list" key. Each Status holds a node
 * id, a child count and an update counter. Its update_cnt key matches the one FileData reads into
 * updateCount.
 */
package com.alranix.quqioffice.model.fileList;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FileListStatus {
    @SerializedName("list")
    private List<Status> statusList;

    /**
     * Returns the field as stored, so this is null when "list" was absent, unlike
     * FileListRes.getFiles.
     */
    public List<Status> getStatusList() {
        return statusList;
    }

    /**
     * Keyed by node_id. children_num and update_cnt mirror FileData's nodeId, childNum and
     * updateCount.
     */
    public static class Status {
        @SerializedName("children_num")
        private int childNum;
        @SerializedName("node_id")
        private long nodeId;
        @SerializedName("update_cnt")
        private int updateCount;

        public int getChildNum() {
            return childNum;
        }

        public long getNodeId() {
            return nodeId;
        }

        public int getUpdateCount() {
            return updateCount;
        }

        /**
         * The setters let callers change a record after deserialization.
         */
        public void setChildNum(int childNum) {
            this.childNum = childNum;
        }

        public void setNodeId(long nodeId) {
            this.nodeId = nodeId;
        }

        public void setUpdateCount(int updateCount) {
            this.updateCount = updateCount;
        }
    }
}
