/*
 * Holds an opacity value next to an enabled bit (15) and a low byte in the inherited bit field.
 * The opacity is a plain int with no range check, so any value, including a negative one, is
 * stored.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes;

public class OpacityRecord extends BitFieldBase
{
    public OpacityRecord(ImageHeaderBase baseStream)
    {
        super(baseStream);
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

    public final int getOpacity()
    {
        return this.opacity;
    }

    public final void setOpacity(int value)
    {
        this.opacity = value;
    }

    private int opacity;
}
