package com.alranix.quqioffice.event;

/**
 * Event 509: the team, the parent folder and the node of an opened document.
 */
public class DocNodeArgs {
    public long ownerId;
    public long spaceId;
    public long nodeId;

    public DocNodeArgs(long ownerId, long spaceId, long nodeId){
        this.ownerId = ownerId;
        this.spaceId = spaceId;
        this.nodeId = nodeId;
    }
}
