// Stand-in for the Tencent LiteAV UGC recorder SDK (not served by any registry): the list of the
// recorded parts with their total length.
package com.tencent.ugc;

import java.util.ArrayList;
import java.util.List;

public class TXUGCPartsManager {
    private final List<String> paths = new ArrayList<>();
    private final List<Long> durations = new ArrayList<>();

    void addPart(String path, long duration) {
        paths.add(path);
        durations.add(duration);
    }

    public long getDuration() {
        long total = 0;
        for (Long d : durations) {
            total += d;
        }
        return total;
    }

    public List<String> getPartsPathList() {
        return new ArrayList<>(paths);
    }

    public void deleteLastPart() {
        if (!paths.isEmpty()) {
            paths.remove(paths.size() - 1);
            durations.remove(durations.size() - 1);
        }
    }

    public void deleteAllParts() {
        paths.clear();
        durations.clear();
    }
}
