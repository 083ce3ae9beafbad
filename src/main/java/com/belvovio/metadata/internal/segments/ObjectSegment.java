/*
 * Segment over an array the caller supplies. That array is both the data and the lock object in
 * copySegments, and head and tail keep the same array with adjusted offset and length.
 */
package com.belvovio.metadata.internal.segments;

public final class ObjectSegment extends Segment {
    private final Object value;

    public ObjectSegment(Object value, long offset, long length) {
        super(offset, length);
        this.value = value;
    }

    @Override
    public <T> T getArray() {
        return (T) this.value;
    }

    @Override
    public Object getSource() {
        return this.value;
    }

    @Override
    public Segment tail(long tailOffset) {
        return new ObjectSegment(this.value, this.offset + tailOffset, this.length - tailOffset);
    }

    @Override 
    public Segment head(long headLength) {
        return new ObjectSegment(this.value, this.offset, headLength);
    }
}
