/*
 * Holds document-level values. An enabled bit (15) and a low byte sit in the inherited bit field,
 * and width, height, depth, title, raw data and a rectangle are fields. The record owns the
 * rectangle and setValues fills it in place, while the title and byte array are kept exactly as
 * passed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RectangleF2;

public class DocumentRecord extends BitFieldBase
{
    public DocumentRecord(ImageHeaderBase baseStream)
    {
        super(baseStream);
        this.values = new RectangleF2();
    }

    public final boolean isEnabled()
    {
        return getBit(0xf);
    }

    public final void setEnabled(boolean value)
    {
        setBit(0xf, value);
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
     * Width, height and depth are never checked, so zero or negative sizes are stored unchanged.
     */
    public final int getWidth()
    {
        return this.width;
    }

    public final void setWidth(int value)
    {
        this.width = value;
    }

    private int width;

    public final int getHeight()
    {
        return this.height;
    }

    public final void setHeight(int value)
    {
        this.height = value;
    }

    private int height;


    public final int getDepth()
    {
        return this.depth;
    }

    public final void setDepth(int value)
    {
        this.depth = value;
    }

    private int depth;

    public final RectangleF2 getValues()
    {
        return this.values;
    }

    public final void setValues(RectangleF2 value)
    {
        // Copies into the rectangle created by the constructor, so getValues keeps returning the
        // same instance. A null argument throws NullPointerException.
        value.copyTo(this.values);
    }

    private RectangleF2 values;

    public final String getTitle()
    {
        return this.title;
    }

    public final void setTitle(String value)
    {
        this.title = value;
    }

    private String title;

    public final byte[] getData()
    {
        // Returns the stored array itself, so writes made by the caller change the record's data.
        return this.data;
    }

    public final void setData(byte[] value)
    {
        this.data = value;
    }

    private byte[] data;
}
