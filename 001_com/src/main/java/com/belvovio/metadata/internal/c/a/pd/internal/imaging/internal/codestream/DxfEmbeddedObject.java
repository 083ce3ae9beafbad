/*
 * Holds a group of independent mutable values (positions, counts, sizes, a byte array, a Tile
 * reference and four boolean flags) behind plain getters and setters. No method computes anything
 * or touches any field but its own, and no setter checks its input, so negative or inconsistent
 * values (for example a position beyond the length) are stored as given. Any relation between
 * these values is kept only by the callers that set them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream;

class DxfEmbeddedObject {

    private long position;
    private Tile reader;
    /**
     * setBuffer stores the caller's array reference and getBuffer hands back that same reference,
     * so writes through either side are seen by both.
     */
    private byte[] buffer;
    private long length;
    /**
     * Explicitly starts at 0, which matches the default for a long; offset, position and the other
     * long fields also start at 0 by default.
     */
    private long baseOffset = 0;
    private long capacity;
    private long limit;
    private long mark;
    private long index;
    private long count;
    private long remaining;
    private long total;
    private long checksum;
    private long size;
    /**
     * The only int field; all other numeric fields are long, so values over Integer.MAX_VALUE
     * cannot be held here.
     */
    private int flags;
    private long offset;
    /**
     * Has no initializer, so a new instance starts with closed false, the same as finished and
     * dirty.
     */
    private boolean closed;
    private boolean finished = false;
    private boolean dirty = false;
    /**
     * The only flag that starts true, so a new instance is enabled until setEnabled(false) is
     * called.
     */
    private boolean enabled = true;

    public long getPosition() {
        return position;
    }

    public void setPosition(long value) {
        position = value;
    }

    public Tile getReader() {
        return reader;
    }

    public void setReader(Tile value) {
        reader = value;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public void setBuffer(byte[] value) {
        buffer = value;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long value) {
        length = value;
    }

    public long getCapacity() {
        return capacity;
    }

    public void setCapacity(long value) {
        capacity = value;
    }

    public long getLimit() {
        return limit;
    }

    public void setLimit(long value) {
        limit = value;
    }

    public long getMark() {
        return mark;
    }

    public void setMark(long value) {
        mark = value;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long value) {
        index = value;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long value) {
        count = value;
    }

    public long getRemaining() {
        return remaining;
    }

    public void setRemaining(long value) {
        remaining = value;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long value) {
        total = value;
    }

    public long getChecksum() {
        return checksum;
    }

    public void setChecksum(long value) {
        checksum = value;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        flags = value;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long value) {
        size = value;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean value) {
        closed = value;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean value) {
        finished = value;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean value) {
        dirty = value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public long getBaseOffset() {
        return baseOffset;
    }

    public void setBaseOffset(long value) {
        baseOffset = value;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long value) {
        offset = value;
    }
}
