/*
 * Segment over an int array, with four bytes per element.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers2;

class IntSegment extends ArraySegment
{
    public IntSegment(final int[] data, final int key, final int offset) {
        super(data, key, offset);
    }
    
    public int[] getInts() {
        return (int[])this.getSource();
    }
    
    @Override
    public long byteLength() {
        // Element count times 4, so an array of 10 ints reports 40 bytes.
        return this.getInts().length * this.elementSize();
    }
    
    @Override
    public int elementSize() {
        return 4;
    }
}
