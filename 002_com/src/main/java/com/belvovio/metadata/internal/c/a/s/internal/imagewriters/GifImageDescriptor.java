/*
 * Holds one image's position, its interlace and local-table options and a table size, and writes
 * them as four 16-bit values followed by one flags byte. encodeSizeBits builds the size part of
 * that byte and is also used by GifScreenDescriptor. copyTo, deepCopy, both clone methods and
 * equals work over all seven fields.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imagewriters;

import com.belvovio.metadata.internal.common.imaging.shared.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.common.imaging.shared.internal.core.ChartRendererBase;
import com.belvovio.metadata.internal.common.imaging.shared.internal.io.SeekableStream;
import com.belvovio.metadata.internal.common.imaging.shared.internal.util.BitUtils;
import com.belvovio.metadata.internal.common.imaging.shared.internal.util.StreamUtils;
import com.belvovio.metadata.internal.common.imaging.shared.ms.System.ObjectUtil;

public class GifImageDescriptor extends ChartRendererBase
{
    public int left;
    public int top;
    public int right;
    public int bottom;
    public boolean interlaced;
    public boolean localColorTable;
    public int size;

    public final void writeTo(SeekableStream output)
    {
        StreamUtils.writeUInt16(output, (left & 0xFFFF));
        StreamUtils.writeUInt16(output, (top & 0xFFFF));
        StreamUtils.writeUInt16(output, (right & 0xFFFF));
        StreamUtils.writeUInt16(output, (bottom & 0xFFFF));
        // The four 16-bit values are already written by now, so an out-of-range size leaves them
        // in the stream when encodeSizeBits throws.
        byte flags = encodeSizeBits(size);
        if (interlaced)
        {
            // Interlace sets bit 0x40 and the local table sets bit 0x20; both are ORed over the
            // size bits, which use bits 0 to 2 and 0x80.
            flags = (byte)(((int)(flags & 0xFF)) | 0x40);
        }
        if (localColorTable)
        {
            flags = (byte)(((int)(flags & 0xFF)) | 0x20);
        }
        output.writeByte(flags);
    }

    public static byte encodeSizeBits(int size)
    {
        if ((size < 0) || (size > 256))
        {
            throw new ArgumentException2("size");
        }
        byte flags = 0;
        // Sizes below 0 or above 256 were rejected above; zero yields 0 with bit 0x80 clear, and
        // any other size yields one less than BitUtils.log2(size), cut to three bits, with 0x80
        // set.
        if (size > 0)
        {
            int bits = BitUtils.log2(size) - 1;
            flags = (byte)(bits & 7);
            flags = (byte)(((int)(flags & 0xFF)) | 0x80);
        }
        return flags;
    }

    public void copyTo(GifImageDescriptor target)
    {
        target.left = this.left;
        target.top = this.top;
        target.right = this.right;
        target.bottom = this.bottom;
        target.interlaced = this.interlaced;
        target.localColorTable = this.localColorTable;
        target.size = this.size;
    }

    public GifImageDescriptor deepCopy()
    {
        GifImageDescriptor copy = new GifImageDescriptor();
        this.copyTo(copy);
        return copy;
    }

    @Override
    public Object clone()
    {
        return this.deepCopy();
    }

    private boolean equalsFields(GifImageDescriptor other)
    {
        return other.left == this.left && other.top == this.top && other.right == this.right && other.bottom == this.bottom && other.interlaced == this.interlaced &&
            other.localColorTable == this.localColorTable && other.size == this.size;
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
        if (!(obj instanceof GifImageDescriptor))
        {
            return false;
        }
        return this.equalsFields((GifImageDescriptor)obj);
    }

    @Override
    public Object Clone()
    {
        return this.deepCopy();
    }
}
