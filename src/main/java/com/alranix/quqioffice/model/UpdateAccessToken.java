/*
 * Carries a new access token for one node and its chat group, all set in the constructor.
 */
package com.alranix.quqioffice.model;

public class UpdateAccessToken {
    public long quqiId;
    public long nodeId;
    public String groupId;
    public String token;

    public UpdateAccessToken(long quqiId, long nodeId, String groupId, String token) {
        this.quqiId = quqiId;
        this.nodeId = nodeId;
        this.groupId = groupId;
        this.token = token;
    }
}
