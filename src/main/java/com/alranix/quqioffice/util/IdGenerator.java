/*
 * Hands out ints 1, 2, 3 and so on from one atomic counter shared by the process, distinct until
 * the int overflows.
 */
package com.alranix.quqioffice.util;

import java.util.concurrent.atomic.AtomicInteger;

public class IdGenerator {
    private static final AtomicInteger counter = new AtomicInteger(0);

    // 生成唯一的ID
    public static int nextId() {
        return counter.incrementAndGet();
    }
}
