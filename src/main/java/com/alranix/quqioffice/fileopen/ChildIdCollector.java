/*
 * Gathers distinct node ids from DocNodeArgs whose owner and space match the pair given at
 * creation, skipping null args and repeats.
 */
package com.alranix.quqioffice.fileopen;

import com.alranix.quqioffice.event.DocNodeArgs;

import java.util.ArrayList;
import java.util.List;

public class ChildIdCollector {
    private long ownerId;
    private long spaceId;
    private List<Long> childIds;

    private ChildIdCollector(long ownerId, long spaceId) {
        this.ownerId = ownerId;
        this.spaceId = spaceId;
    }

    public static ChildIdCollector create(long ownerId, long spaceId) {
        return new ChildIdCollector(ownerId, spaceId);
    }

    public void collect(DocNodeArgs args) {
        if (args == null) {
            return;
        }
        if (args.ownerId != ownerId || args.spaceId != spaceId) {
            return;
        }
        // The list is created lazily, so getChildIds returns null until one matching args has
        // arrived.
        if (childIds == null) {
            childIds = new ArrayList<>();
        }
        // A linear search keeps insertion order and drops repeats; the boxed nodeId is compared by
        // value.
        if (childIds.contains(args.nodeId)) {
            return;
        }
        childIds.add(args.nodeId);
    }

    public List<Long> getChildIds() {
        return childIds;
    }
}
