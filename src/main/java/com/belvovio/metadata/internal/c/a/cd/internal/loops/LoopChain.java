/*
 * Holds a loop of vertex indices with an id and a link to the chain it was merged into, with root
 * following those links to the newest merge. Ids come from a static counter that LoopBuilder
 * resets.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.loops;

public class LoopChain {
    private static int nextId;
    private int id;
    private Integer[] indices;
    private LoopChain next = null;

    LoopChain(Integer[] indices) {
        setIndices(indices);
        // Each construction takes the next value of the shared counter, so ids are unique only
        // until the next reset.
        setId(nextId++);
    }

    final int getId() {
        return id;
    }

    private void setId(int value) {
        id = value;
    }

    final Integer[] getIndices() {
        return indices;
    }

    private void setIndices(Integer[] value) {
        indices = value;
    }

    final LoopChain root() {
        // Resolution is recursive, one call per merge level above this loop.
        if (next != null)
            return next.root();

        return this;
    }

    static void resetCounter() {
        nextId = 0;
    }

    final void setNext(LoopChain node) {
        next = node;
    }
}
