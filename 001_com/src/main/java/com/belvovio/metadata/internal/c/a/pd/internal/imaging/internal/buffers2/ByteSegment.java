/*
 * Segment over a byte array, with an element size of one byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers2;

class ByteSegment extends ArraySegment
{
    public ByteSegment(final byte[] data, final int key, final int offset) {
        super(data, key, offset);
    }
    
    public byte[] getBytes() {
        return (byte[])this.getSource();
    }
    
    @Override
    public long byteLength() {
        // Length times 1, so a 5-element array reports 5 bytes; getBytes casts the stored source
        // back to byte[].
        return this.getBytes().length * this.elementSize();
    }
    
    @Override
    public int elementSize() {
        return 1;
    }
}
