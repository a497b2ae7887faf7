/*
 * Request item carrying a node's id, name and filetype; with no annotations, the snake_case field
 * names act as the keys under reflective serialization.
 */
package com.alranix.quqioffice.model;

public class BatchAddCollectReq {

    long node_id;
    String node_name;
    String filetype;

    public BatchAddCollectReq(long node_id, String node_name, String filetype) {
        this.node_id = node_id;
        this.node_name = node_name;
        this.filetype = filetype;
    }
}
