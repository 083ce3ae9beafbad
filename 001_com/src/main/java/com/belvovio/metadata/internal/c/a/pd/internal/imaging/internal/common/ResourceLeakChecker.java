/*
 * Reports leftovers of the memory and stream bookkeeping. It checks that the root MemoryScope
 * holds no buffers and no child scopes, printing each remaining count to standard error. It also
 * reports a leak when the shared StreamDisposer says it is disposed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.MemoryScope;

public final class ResourceLeakChecker {
    public static final String LEAK_CHECK_ID = "5bae6e2b-60f0-4adf-a778-009a8b7ada34";

    /**
     * Checks resource leakage
     *
     * @return false if no lost resources was found; otherwise, true.
     */
    public static boolean checkLeaks() {
        boolean hasLeaks = false;
        if (MemoryScope.rootScope.countBuffers() != 0) {
            System.err.println("Remained lost buffers: " + MemoryScope.rootScope.countBuffers());
            hasLeaks = true;
        }
        if (!MemoryScope.rootScope.getChildScopes().isEmpty()) {
            System.err.println("Remained lost scopes: " + MemoryScope.rootScope.getChildScopes().size());
            hasLeaks = true;
        }
        // The cast requires instance() to return a StreamDisposer; any other type throws
        // ClassCastException.
        StreamDisposer disposer = (StreamDisposer) StreamDisposer.instance();
        return hasLeaks || disposer.isDisposed();
    }

    private ResourceLeakChecker() {
    }
}
