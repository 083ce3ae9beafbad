/*
 * A segment over an in-memory object, which serves as both its array and its block.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.spans;

public final class Holder extends Segment {
    private final Object object;

    public Holder(Object array, long start, long length) {
        super(start, length);
        this.object = array;
    }

    @Override
    public <T> T getArray() {
        return (T) object;
    }

    @Override
    public Object getBlock() {
        return object;
    }

    @Override
    public Segment skip(long bytes) {
        // The derived segment shares the same object; only start and length change.
        return new Holder(object, start + bytes, length - bytes);
    }

    @Override
    public Segment take(long length) {
        return new Holder(object, start, length);
    }
}
