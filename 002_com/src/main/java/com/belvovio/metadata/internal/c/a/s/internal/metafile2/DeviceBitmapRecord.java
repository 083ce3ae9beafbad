package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.emf.pen.TransformMatrix;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ArgbColor;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ShaderSource;
import com.belvovio.metadata.internal.thirdparty.graphics.core.ms.System.ObjectExtensions;

/**
 * Holds the fields of a device bitmap record on top of the shared bitmap record base. Equality and
 * hashing cover every field declared here plus whatever the base compares and hashes.
 */
public class DeviceBitmapRecord extends BitmapRecordBase
{
    private IntRect fieldBounds;
    private int fieldXDest;
    private int fieldYDest;
    private int fieldXSrc;
    private int fieldYSrc;
    private int fieldCxSrc;
    private int fieldCySrc;
    private ArgbColor fieldPosition;
    private TransformMatrix fieldPen;
    private ArgbColor fieldExtent;
    private long fieldOffBmiSrc;
    private long fieldCbBmiSrc;
    private long fieldOffBitsSrc;
    private long fieldCbBitsSrc;
    private long fieldUsageSrc;
    private int fieldCxDest;
    private int fieldCyDest;
    private ShaderSource fieldBrush;

    /**
     * Builds from the given record through the base constructor. Every field declared here keeps
     * its Java default (null or 0) until a setter runs.
     */
    public DeviceBitmapRecord(EmfRecord first)
    {
        super(first);
    }

    /**
     * Gets the bounds.
     * 
     * @return The bounds.
     */
    public final IntRect getBounds()
    {
        return fieldBounds;
    }

    /**
     * Sets the bounds.
     * 
     * @param value The bounds.
     */
    public final void setBounds(IntRect value)
    {
        fieldBounds = value;
    }

    /**
     * Gets the X destination.
     * 
     * @return The X destination.
     */
    public final int getXDest()
    {
        return fieldXDest;
    }

    /**
     * Sets the X destination.
     * 
     * @param value The X destination.
     */
    public final void setXDest(int value)
    {
        fieldXDest = value;
    }

    /**
     * Gets the Y destination.
     * 
     * @return The Y destination.
     */
    public final int getYDest()
    {
        return fieldYDest;
    }

    /**
     * Sets the Y destination.
     * 
     * @param value The Y destination.
     */
    public final void setYDest(int value)
    {
        fieldYDest = value;
    }

    /**
     * Gets the X source.
     * 
     * @return the X source.
     */
    public final int getXSrc()
    {
        return fieldXSrc;
    }

    /**
     * Sets the X source.
     * 
     * @param value the X source to set.
     */
    public final void setXSrc(int value)
    {
        fieldXSrc = value;
    }

    /**
     * Gets the Y source.
     * 
     * @return the Y source.
     */
    public final int getYSrc()
    {
        return fieldYSrc;
    }

    /**
     * Sets the Y source.
     * 
     * @param value the Y source to set.
     */
    public final void setYSrc(int value)
    {
        fieldYSrc = value;
    }

    /**
     * Gets the position.
     * 
     * @return the position.
     */
    public final ArgbColor getPosition()
    {
        return fieldPosition;
    }

    /**
     * Sets the position.
     * 
     * @param value the position to set.
     */
    public final void setPosition(ArgbColor value)
    {
        fieldPosition = value;
    }

    /**
     * Gets the CX source.
     * 
     * @return The CX source.
     */
    public final int getCxSrc()
    {
        return fieldCxSrc;
    }

    /**
     * Sets the CX source.
     * 
     * @param value The CX source.
     */
    public final void setCxSrc(int value)
    {
        fieldCxSrc = value;
    }

    /**
     * Gets the Cy source.
     * 
     * @return The Cy source.
     */
    public final int getCySrc()
    {
        return fieldCySrc;
    }

    /**
     * Sets the Cy source.
     * 
     * @param value The Cy source.
     */
    public final void setCySrc(int value)
    {
        fieldCySrc = value;
    }

    /**
     * Gets the PEN.
     * 
     * @return The PEN.
     */
    public final TransformMatrix getPen()
    {
        return fieldPen;
    }

    /**
     * Sets the PEN.
     * 
     * @param value The PEN.
     */
    public final void setPen(TransformMatrix value)
    {
        fieldPen = value;
    }

    /**
     * Gets the extent.
     * 
     * @return The extent.
     */
    public final ArgbColor getExtent()
    {
        return fieldExtent;
    }

    /**
     * Sets the extent.
     * 
     * @param value The extent.
     */
    public final void setExtent(ArgbColor value)
    {
        fieldExtent = value;
    }

    /**
     * Gets the off bmi source.
     * 
     * @return the off bmi source.
     */
    public final long getOffBmiSrc()
    {
        return fieldOffBmiSrc;
    }

    /**
     * Sets the off bmi source.
     * 
     * @param value the off bmi source to set.
     */
    public final void setOffBmiSrc(long value)
    {
        fieldOffBmiSrc = value;
    }

    /**
     * Gets the cb bmi source.
     * 
     * @return the cb bmi source.
     */
    public final long getCbBmiSrc()
    {
        return fieldCbBmiSrc;
    }

    /**
     * Sets the cb bmi source.
     * 
     * @param value the cb bmi source to set.
     */
    public final void setCbBmiSrc(long value)
    {
        fieldCbBmiSrc = value;
    }

    /**
     * Gets the off bits source.
     * 
     * @return the off bits source.
     */
    public final long getOffBitsSrc()
    {
        return fieldOffBitsSrc;
    }

    /**
     * Sets the off bits source.
     * 
     * @param value the off bits source to set.
     */
    public final void setOffBitsSrc(long value)
    {
        fieldOffBitsSrc = value;
    }

    /**
     * Gets the cb bits source.
     * 
     * @return the cb bits source.
     */
    public final long getCbBitsSrc()
    {
        return fieldCbBitsSrc;
    }

    /**
     * Sets the cb bits source.
     * 
     * @param value the cb bits source to set.
     */
    public final void setCbBitsSrc(long value)
    {
        fieldCbBitsSrc = value;
    }

    /**
     * Gets the usage source.
     * 
     * @return the usage source.
     */
    public final long getUsageSrc()
    {
        return fieldUsageSrc;
    }

    /**
     * Sets the usage source.
     * 
     * @param value the usage source to set.
     */
    public final void setUsageSrc(long value)
    {
        fieldUsageSrc = value;
    }

    /**
     * Gets the Cx destination.
     * 
     * @return The Cx destination.
     */
    public final int getCxDest()
    {
        return fieldCxDest;
    }

    /**
     * Sets the Cx destination.
     * 
     * @param value The Cx destination.
     */
    public final void setCxDest(int value)
    {
        fieldCxDest = value;
    }

    /**
     * Gets the Cy destination.
     * 
     * @return The Cy destination.
     */
    public final int getCyDest()
    {
        return fieldCyDest;
    }

    /**
     * Sets the Cy destination.
     * 
     * @param value The Cy destination.
     */
    public final void setCyDest(int value)
    {
        fieldCyDest = value;
    }

    /**
     * Gets the brush.
     * 
     * @return The brush.
     */
    public final ShaderSource getBrush()
    {
        return fieldBrush;
    }

    /**
     * Sets the brush.
     * 
     * @param value The brush.
     */
    public final void setBrush(ShaderSource value)
    {
        fieldBrush = value;
    }

    /**
     * Field-by-field comparison used by equals. The base fields are checked first, and the &&
     * chain stops at the first mismatch. Reference fields go through ObjectExtensions.areEqual.
     * Primitives compare by value, so the long fields must match in all 64 bits. When adding a
     * field, add it here and in hashCode together.
     */
    protected final boolean isEqualFields(DeviceBitmapRecord other)
    {
        return super.fieldsEqual(other)
                && ObjectExtensions.areEqual(fieldBounds, other.fieldBounds) && fieldXDest == other.fieldXDest
                && fieldYDest == other.fieldYDest && fieldXSrc == other.fieldXSrc && fieldYSrc == other.fieldYSrc
                && ObjectExtensions.areEqual(fieldPosition, other.fieldPosition) && fieldCxSrc == other.fieldCxSrc
                && fieldCySrc == other.fieldCySrc && ObjectExtensions.areEqual(fieldPen, other.fieldPen)
                && ObjectExtensions.areEqual(fieldExtent, other.fieldExtent) && fieldOffBmiSrc == other.fieldOffBmiSrc
                && fieldCbBmiSrc == other.fieldCbBmiSrc && fieldOffBitsSrc == other.fieldOffBitsSrc
                && fieldCbBitsSrc == other.fieldCbBitsSrc && fieldUsageSrc == other.fieldUsageSrc
                && fieldCxDest == other.fieldCxDest && fieldCyDest == other.fieldCyDest
                && ObjectExtensions.areEqual(fieldBrush, other.fieldBrush);
    }

    /**
     * Indicates whether the current object is equal to another object of the same type.
     *
     * @param other An object to compare with this object.
     * @return {@code true} if the current object is equal to the <paramref name="other">other</paramref> parameter; otherwise, {@code false}.
     */
    @Override
    public boolean equals(Object other)
    {
        // A null argument is never equal.
        if (ObjectExtensions.referenceEquals(null, other))
            return false;
        if (ObjectExtensions.referenceEquals(this, other))
            return true;
        // The runtime types must match exactly. A subclass instance therefore never equals a
        // DeviceBitmapRecord, even with identical fields, which keeps equals symmetric.
        if (ObjectExtensions.getType(other) != ObjectExtensions.getType(this))
            return false;
        // This cast cannot fail because the runtime types were just found to be the same.
        return isEqualFields((DeviceBitmapRecord) other);
    }

    /**
     * Serves as a hash function for a particular type.
     */
    @Override
    public int hashCode()
    {
        // Starts from the base hash and folds each field in by multiplying by 397 and then
        // XOR-ing, with int overflow wrapping silently. For example, a base hash of 1 and null
        // bounds give 1 * 397 ^ 0 = 397. An XDest of 5 then gives 397 * 397 ^ 5 = 157609 ^ 5 =
        // 157612. Reordering these steps changes every hash value.
        int hashCode = super.hashCode();
        // A null reference contributes 0 instead of throwing.
        hashCode = (hashCode * 397) ^ ((fieldBounds != null) ? fieldBounds.hashCode() : 0);
        hashCode = (hashCode * 397) ^ fieldXDest;
        hashCode = (hashCode * 397) ^ fieldYDest;
        hashCode = (hashCode * 397) ^ fieldXSrc;
        hashCode = (hashCode * 397) ^ fieldYSrc;
        hashCode = (hashCode * 397) ^ ((fieldPosition != null) ? fieldPosition.hashCode() : 0);
        hashCode = (hashCode * 397) ^ fieldCxSrc;
        hashCode = (hashCode * 397) ^ fieldCySrc;
        hashCode = (hashCode * 397) ^ ((fieldPen != null) ? fieldPen.hashCode() : 0);
        hashCode = (hashCode * 397) ^ ((fieldExtent != null) ? fieldExtent.hashCode() : 0);
        // The cast keeps only the low 32 bits, so 0x100000005L and 5 both contribute 5.
        // isEqualFields still tells such values apart.
        hashCode = (hashCode * 397) ^ (int) fieldOffBmiSrc;
        hashCode = (hashCode * 397) ^ (int) fieldCbBmiSrc;
        hashCode = (hashCode * 397) ^ (int) fieldOffBitsSrc;
        hashCode = (hashCode * 397) ^ (int) fieldCbBitsSrc;
        hashCode = (hashCode * 397) ^ (int) fieldUsageSrc;
        hashCode = (hashCode * 397) ^ fieldCxDest;
        hashCode = (hashCode * 397) ^ fieldCyDest;
        hashCode = (hashCode * 397) ^ ((fieldBrush != null) ? fieldBrush.hashCode() : 0);
        return hashCode;
    }
}
