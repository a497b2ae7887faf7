/*
 * Holds the ids and name of a node visited earlier, with snake_case fields set once through the
 * constructor.
 */
package com.alranix.quqioffice.model;

public class PreviousNode {
    public long quqi_id;
    public long node_id;
    public long tree_id;
    public String node_name;

    public PreviousNode(long quqi_id, long node_id, long tree_id, String node_name) {
        this.quqi_id = quqi_id;
        this.node_id = node_id;
        this.tree_id = tree_id;
        this.node_name = node_name;
    }
}
