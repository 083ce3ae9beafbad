/*
 * Describes one slice of a buffer: the backing array, a start offset and length, and the
 * ImageCanvas region it covers, which is written into the segment's own canvas instance.
 */
package com.belvovio.metadata.internal.shaded.imaging.psd.internal.buffers;

import com.belvovio.metadata.internal.shaded.imaging.psd.ImageCanvas;

import java.lang.reflect.Array;

public class BufferSegment<T>
{
    public final Object data;
    public final long offset;
    public final long length;
    public final ImageCanvas region;

    public BufferSegment(Object data, ImageCanvas region)
    {
        // Spans the whole array from offset 0; Array.getLength throws IllegalArgumentException if
        // data is not an array.
        this(data, 0, Array.getLength(data), region);
    }

    public BufferSegment(Object data, long offset, long length, ImageCanvas region)
    {
        this.region = new ImageCanvas();
        this.data = data;
        this.offset = offset;
        this.length = length;
        region.copyTo(this.region);
    }

    public byte[] toByteArray()
    {
        return (byte[]) data;
    }

    public int[] toIntArray()
    {
        return (int[]) data;
    }
}
