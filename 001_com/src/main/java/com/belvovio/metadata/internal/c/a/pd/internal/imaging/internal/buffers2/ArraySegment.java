/*
 * Base for segments over a primitive array, each subclass giving its element size in bytes and a
 * byte length derived from it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers2;

public abstract class ArraySegment extends GenericSegment<Object>
{
    protected ArraySegment(final Object data, final int key, final int offset) {
        super(data, key, offset);
    }
    
    @Override
    public abstract long byteLength();
    
    public abstract int elementSize();
}
