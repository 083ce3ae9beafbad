/*
 * Segment over a long array, with eight bytes per element.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers2;

class LongSegment extends ArraySegment
{
    public LongSegment(final long[] data, final int key, final int offset) {
        super(data, key, offset);
    }
    
    public long[] getLongs() {
        return (long[])this.getSource();
    }
    
    @Override
    public long byteLength() {
        // Element count times 8, so an array of 2 longs reports 16 bytes.
        return this.getLongs().length * this.elementSize();
    }
    
    @Override
    public int elementSize() {
        return 8;
    }
}
