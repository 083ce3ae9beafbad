/*
 * Fixed-size byte array filled by appending chunks in order, with position marking the next free
 * index.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors2.ImagingException;

public final class ByteBuffer2 {
	 
    private final byte[] data;
    private int position;

    public ByteBuffer2(int capacity) {
        this.data = new byte[capacity];
        this.position = 0;
    }

    public final byte[] getData() {
        return data;
    }

    /**
     * Appends the whole source or throws without copying, and returns true once the array is
     * exactly full. For example, with capacity 8, writes of 5 then 3 bytes return false then true,
     * and any later write throws.
     */
    public final boolean write(byte[] source) {
        if (position >= data.length) {
            throw new ImagingException("Buffer is filled yet.");
        }

        if (position + source.length > data.length) {
            throw new ImagingException("Too much data.");
        }

        System.arraycopy(source, 0, data, position, source.length);
        position += source.length;
        return position == data.length;
    }
}
