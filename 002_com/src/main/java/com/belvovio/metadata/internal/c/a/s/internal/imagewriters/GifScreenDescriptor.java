/*
 * Holds a position, a raw flags byte and a table size, and writes them as two 16-bit values, the
 * encoded size byte, the flags byte and a zero. The size goes through
 * GifImageDescriptor.encodeSizeBits, so it has the same 0 to 256 range. Copy, both clone methods
 * and equality cover all four fields.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imagewriters;

import com.belvovio.metadata.internal.common.imaging.shared.internal.core.ChartRendererBase;
import com.belvovio.metadata.internal.common.imaging.shared.internal.io.SeekableStream;
import com.belvovio.metadata.internal.common.imaging.shared.internal.util.StreamUtils;
import com.belvovio.metadata.internal.common.imaging.shared.ms.System.ObjectUtil;

public class GifScreenDescriptor extends ChartRendererBase
{
    public int left;
    public int top;
    public byte flags;
    public int size;

    public final void writeTo(SeekableStream output)
    {
        StreamUtils.writeUInt16(output, (left & 0xFFFF));
        StreamUtils.writeUInt16(output, (top & 0xFFFF));
        // If size is out of range, the exception comes after left and top are already written.
        output.writeByte(GifImageDescriptor.encodeSizeBits(size));
        // flags is written as stored, with no bits added or checked.
        output.writeByte(flags);
        output.writeByte((byte)0);
    }

    public void copyTo(GifScreenDescriptor target)
    {
        target.left = this.left;
        target.top = this.top;
        target.flags = this.flags;
        target.size = this.size;
    }

    public GifScreenDescriptor deepCopy()
    {
        GifScreenDescriptor copy = new GifScreenDescriptor();
        this.copyTo(copy);
        return copy;
    }

    @Override
    public Object clone()
    {
        return this.deepCopy();
    }

    private boolean equalsFields(GifScreenDescriptor other)
    {
        return other.left == this.left && other.top == this.top && other.flags == this.flags && other.size == this.size;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtil.referenceEquals(null, obj))
        {
            return false;
        }
        if (ObjectUtil.referenceEquals(this, obj))
        {
            return true;
        }
        if (!(obj instanceof GifScreenDescriptor))
        {
            return false;
        }
        return this.equalsFields((GifScreenDescriptor)obj);
    }

    @Override
    public Object Clone()
    {
        return this.deepCopy();
    }
}
