/*
 * Requests a garbage collection through one shared instance at most once per ten seconds by that
 * instance's clock. The last collection time starts at 0, so the first call always collects.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.runtime;

public final class GcThrottle {
    private static final GcThrottle instance = new GcThrottle();
    private long lastGcTime = 0L;

    private GcThrottle() {
    }

    private void collectIfDue() {
        long now = System.currentTimeMillis();
        if (now - this.lastGcTime >= 10000L) {
            System.gc();
            Thread.yield();
            this.lastGcTime = System.currentTimeMillis();
        }
    }

    public static void requestCollect() {
        instance.collectIfDue();
    }
}
