/*
 * Segment over a short array, with two bytes per element.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers2;

class ShortSegment extends ArraySegment
{
    public ShortSegment(final short[] data, final int key, final int offset) {
        super(data, key, offset);
    }
    
    public short[] getShorts() {
        return (short[])this.getSource();
    }
    
    @Override
    public long byteLength() {
        // Element count times 2, so an array of 3 shorts reports 6 bytes.
        return this.getShorts().length * this.elementSize();
    }
    
    @Override
    public int elementSize() {
        return 2;
    }
}
