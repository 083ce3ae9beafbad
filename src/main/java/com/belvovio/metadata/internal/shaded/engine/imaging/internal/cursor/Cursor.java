/*
 * Holds a cursor position as an int index that can be read and written, alongside a long size that
 * callers assign through setSize.
 */
package com.belvovio.metadata.internal.shaded.engine.imaging.internal.cursor;

public class Cursor {
    private int index;
    private long size;

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setSize(long size) {
        this.size = size;
    }
}
