/*
 * Holds a transform: enabled at bit 14 and a low byte in the inherited bit field, plus an x scale,
 * a rotation and a rectangle the record owns. Rotation is the only field in these records that is
 * validated on set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RectangleF2;

public class TransformRecord extends BitFieldBase
{


    public TransformRecord(ImageHeaderBase baseStream)
    {
        super(baseStream);
        this.values = new RectangleF2();

    }

    public final boolean isEnabled()
    {
        return getBit(0xe);
    }

    public final void setEnabled(boolean value)
    {
        setBit(0xe, value);
    }

    public final byte getByteValue()
    {
        return getLowByte();
    }

    public final void setByteValue(byte value)
    {
        setLowByte(value);
    }

    public final float getScaleX()
    {
        return this.scaleX;
    }

    public final void setScaleX(float value)
    {
        // The x scale is stored unchecked, so zero or negative values pass through.
        this.scaleX = value;
    }

    private float scaleX;

    public final float getRotation()
    {
        return this.rotation;
    }

    public final void setRotation(float value)
    {
        // The bounds are inclusive: -360 and 360 are accepted, while 360.5 throws and leaves the
        // old rotation unchanged. NaN fails both comparisons, so it is stored.
        if ((value < -360) || (value > 360))
        {
            throw new ArgumentOutOfRangeException("value");
        }

        this.rotation = value;
    }

    private float rotation;

    public final RectangleF2 getValues()
    {
        return this.values;
    }

    public final void setValues(RectangleF2 value)
    {
        // Fills the rectangle created in the constructor. A null argument throws
        // NullPointerException.
        value.copyTo(this.values);
    }

    private RectangleF2 values;
}
