/*
 * Picks an upload part size from the file size. Small files get fixed tiers, and larger files get
 * the smallest entry of PART_SIZE that keeps the part count at or below MAX_COUNT.
 */
package com.alranix.quqioffice.utils.transfer.upload.core.task.upload;

public class PartConfig {

    /**
     * Part sizes in MB, tried in ascending order.
     */
    private static final int[] PART_SIZE = new int[]{
            8,
            16,
            32,
            64,
            128,
            256,
            512,
            1024,
            2048,
            4096,
            5 * 1024,
    };

    private static final int MAX_COUNT = 10000;

    public static final long M = 1 * 1024 * 1024;

    public static long getPartSize(long fileSize) {
        if (fileSize < 10 * M) {  // 0 ~ 10M
            return 1 * M;
        } else if (fileSize < 50 * M) {  // 10 ~ 50M
            return 2 * M;
        } else if (fileSize < 100 * M) {  // 50 ~ 100M
            return 4 * M;
        }

        // For example, 100 GB is 102,400 MB, which makes 12,800 parts at 8 MB, too many, so 16 MB
        // (6,400 parts) is returned. If no entry fits, the last one is returned.
        long partSize = 8 * M;
        for (int i = 0; i < PART_SIZE.length; i++) {
            partSize = PART_SIZE[i] * M;
            if (fileSize / partSize <= MAX_COUNT) {
                break;
            }
        }
        return partSize;
    }

}
