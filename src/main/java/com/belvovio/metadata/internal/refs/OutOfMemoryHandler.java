/*
 * A private singleton holds the time of the last collection, and requestCollection is the only way
 * to reach it.
 */
package com.belvovio.metadata.internal.refs;

// Runs the garbage collector at most once every 10 seconds
public final class OutOfMemoryHandler
{
    private static final OutOfMemoryHandler INSTANCE;
    private long lastCollectTime;
    
    static {
        INSTANCE = new OutOfMemoryHandler();
    }
    
    private OutOfMemoryHandler() {
        // Starting at 0 makes the first request collect.
        this.lastCollectTime = 0L;
    }
    
    private void collectIfDue() {
        if (System.currentTimeMillis() - this.lastCollectTime < 10000L) {
            return;
        }
        System.gc();
        Thread.yield();
        // The time is taken after gc returns, so the 10 second gap counts from the end of the last
        // collection.
        this.lastCollectTime = System.currentTimeMillis();
    }
    
    public static void requestCollection() {
        OutOfMemoryHandler.INSTANCE.collectIfDue();
    }
}
