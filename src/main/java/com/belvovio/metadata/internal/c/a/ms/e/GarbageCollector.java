package com.belvovio.metadata.internal.c.a.ms.e;

/**
 * Garbage collector hooks (System.GC). The JVM runs no finalizer that a disposed object must
 * skip, so there is nothing to suppress.
 */
public final class GarbageCollector {
    private GarbageCollector() {
    }

    public static void suppressFinalize(Object obj) {
    }
}
