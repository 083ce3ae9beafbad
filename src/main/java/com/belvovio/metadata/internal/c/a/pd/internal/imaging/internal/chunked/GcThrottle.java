/*
 * A process-wide throttle on explicit garbage collection. requestCollection calls System.gc only
 * when at least 10 seconds have passed since the previous collection finished, and otherwise does
 * nothing. lastCollectTime starts at 0, so the first request always collects.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked;

public final class GcThrottle {

    private static final GcThrottle instance = new GcThrottle();
    private long lastCollectTime = 0;

    // 10 seconds
    private static final long MIN_INTERVAL_MILLIS = 10 * 1000L;

    private GcThrottle() {
        /* hidden constructor */
    }

    private void collectIfDue() {
        long now = System.currentTimeMillis();
        long elapsed = now - lastCollectTime;

        if (elapsed >= MIN_INTERVAL_MILLIS) {
            System.gc();
            Thread.yield();
            lastCollectTime = System.currentTimeMillis();
        }
    }

    public static void requestCollection() {
        instance.collectIfDue();
    }
}
