/*
 * Holds three numbers and writes them as a six-byte block: a length byte of 4, a flags byte, the
 * resolution as a 16-bit value scaled down by ten, an offset byte and a closing zero. Copy, both
 * clone methods and equality all work over the same three fields.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imagewriters;

import com.belvovio.metadata.internal.common.imaging.shared.internal.core.ChartRendererBase;
import com.belvovio.metadata.internal.common.imaging.shared.internal.io.SeekableStream;
import com.belvovio.metadata.internal.common.imaging.shared.internal.util.StreamUtils;
import com.belvovio.metadata.internal.common.imaging.shared.ms.System.ObjectUtil;

public class GifGraphicControl extends ChartRendererBase
{
    public int resolution;
    public int offset;
    public int unit;

    public final void writeTo(SeekableStream output)
    {
        output.writeByte((byte)(4));
        // A negative offset counts as no offset: flag bit 0 stays clear and a zero byte is written
        // where the offset would go.
        boolean isTransparent = (offset >= 0);
        int flags = isTransparent
            ? 1
            : 0;
        // unit is not masked, so only values up to 63 fit after the shift; higher bits are cut off
        // when flags is narrowed to a byte below.
        flags |= (unit << 2);
        output.writeByte((byte)(flags & 0xFF));
        StreamUtils.writeUInt16(output, encodeValue(resolution));
        output.writeByte(isTransparent
            ? (byte)(offset & 0xFF)
            : (byte)(0));
        output.writeByte((byte)(0));
    }

    /**
     * Integer division drops the remainder: 255 becomes 25, and decodeValue turns that back into
     * 250, not 255.
     */
    public static int encodeValue(int value)
    {
        return (value / 10) & 0xFFFF;
    }

    public static int decodeValue(int value)
    {
        return (value & 0xFFFF) * 10;
    }

    public void copyTo(GifGraphicControl target)
    {
        target.resolution = this.resolution;
        target.offset = this.offset;
        target.unit = this.unit;
    }

    public GifGraphicControl deepCopy()
    {
        GifGraphicControl copy = new GifGraphicControl();
        this.copyTo(copy);
        return copy;
    }

    @Override
    public Object clone()
    {
        return this.deepCopy();
    }

    private boolean equalsFields(GifGraphicControl other)
    {
        return other.resolution == this.resolution && other.offset == this.offset && other.unit == this.unit;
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
        if (!(obj instanceof GifGraphicControl))
        {
            return false;
        }
        return this.equalsFields((GifGraphicControl)obj);
    }

    @Override
    public Object Clone()
    {
        return this.deepCopy();
    }
}
