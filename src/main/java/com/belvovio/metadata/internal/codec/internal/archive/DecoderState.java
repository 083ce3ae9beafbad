/*
 * Mutable holder for eight independent long values: position, length, capacity, limit, offset,
 * count, mark and total. Each value is read and written through its own getter and setter.
 */
package com.belvovio.metadata.internal.codec.internal.archive;

/**
 * Setters store any value as given, with no range checks and no link between fields, so keeping
 * position within limit or capacity is up to callers. The mark and total accessors are final and
 * cannot be overridden by a subclass.
 */
public class DecoderState {
    private long position;
    private long length;
    private long capacity;
    private long limit;
    private long offset;
    private long count;
    private long mark;
    private long total;

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long pos) {
        this.position = pos;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long isOne) {
        this.length = isOne;
    }

    public long getCapacity() {
        return capacity;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    public long getLimit() {
        return limit;
    }

    public void setLimit(long lit) {
        this.limit = lit;
    }

    public final long getMark() {
        return mark;
    }

    public final void setMark(long value) {
        mark = value;
    }

    public final long getTotal() {
        return total;
    }

    public final void setTotal(long value) {
        total = value;
    }
}
