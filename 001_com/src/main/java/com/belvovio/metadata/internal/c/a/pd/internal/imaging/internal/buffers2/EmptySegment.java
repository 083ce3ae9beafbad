/*
 * Segment without data, made for a null source or a negative key or offset; it always reports zero
 * bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers2;

class EmptySegment extends DataSegment
{
    // Placeholder source for segments without data.
    private static final Object sentinel = new Object();
    
    public EmptySegment(final int key, final int offset) {
        super(EmptySegment.sentinel, key, offset);
    }
    
    @Override
    public long byteLength() {
        return 0L;
    }
}
