/*
 * Holds an offset, a length, a stride and int flags as plain mutable fields, with no checks
 * between them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering7;

public class RangeInfo {
    /**
     * All three are longs starting at 0, and nothing ties length or stride to offset.
     */
    private long offset;
    private long length;
    private long stride;
    private int flags;

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getStride() {
        return stride;
    }

    public void setStride(long stride) {
        this.stride = stride;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
