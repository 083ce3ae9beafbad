/*
 * Describes a layer mask. A visible flag (bit 15) and a low byte live in the inherited bit field,
 * while bounds, channel arrays, name, depth and a mask color are plain fields. Unlike most sibling
 * records it owns no rectangle, and every reference field is stored and returned as given, so
 * arrays and objects are shared with the caller.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ColorSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.PointF2;

public class LayerMaskRecord extends BitFieldBase
{
    public LayerMaskRecord(ImageHeaderBase baseStream)
    {
        super(baseStream);
    }

    public final byte getByteValue()
    {
        return getLowByte();
    }

    public final void setByteValue(byte value)
    {
        setLowByte(value);
    }

    /**
     * Only the top, left and bottom edges are kept, and nothing relates them, so bottom may be
     * less than top.
     */
    public final int getTop()
    {
        return this.top;
    }

    public final void setTop(int value)
    {
        this.top = value;
    }

    private int top;

    public final int getLeft()
    {
        return this.left;
    }

    public final void setLeft(int value)
    {
        this.left = value;
    }

    private int left;

    public final int getBottom()
    {
        return this.bottom;
    }

    public final void setBottom(int value)
    {
        this.bottom = value;
    }

    private int bottom;

    public final PointF2[] getChannels()
    {
        return this.channels;
    }

    /**
     * Channels and channelIds are set independently and nothing checks that their lengths match,
     * so pairing them by index relies on the caller keeping them aligned.
     */
    public final void setChannels(PointF2[] value)
    {
        this.channels = value;
    }

    private PointF2[] channels;

    public final short[] getChannelIds()
    {
        return this.channelIds;
    }

    public final void setChannelIds(short[] value)
    {
        this.channelIds = value;
    }

    private short[] channelIds;

    public final String getName()
    {
        return this.name;
    }

    public final void setName(String value)
    {
        this.name = value;
    }

    private String name;

    public final boolean isVisible()
    {
        return getBit(0xf);
    }

    public final void setVisible(boolean value)
    {
        setBit(0xf, value);
    }

    /**
     * Reads the depth field; this class has no method named getDepth.
     */
    public final int getDepthValue()
    {
        return this.depth;
    }

    public final void setDepthValue(int value)
    {
        this.depth = value;
    }

    private int depth;

    public final ColorSpec getMask()
    {
        return this.mask;
    }

    public final void setMask(ColorSpec value)
    {
        this.mask = value;
    }

    private ColorSpec mask;
}
