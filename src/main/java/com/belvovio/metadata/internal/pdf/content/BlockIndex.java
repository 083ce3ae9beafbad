/*
 * Wraps a single int that cannot change after construction. The no-argument constructor sets it to
 * 0.
 */
package com.belvovio.metadata.internal.pdf.content;

/**
 * Holds an immutable index value.
 */
public class BlockIndex {

    private final int index;
    public BlockIndex() {
        this(0);
    }

    public BlockIndex(int index) {
        this.index = index;
    }
    public int getIndex() {
        return index;
    }
}
