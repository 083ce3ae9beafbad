/*
 * Holds a target rectangle, an offset, a width, a height and a PathData object on top of the
 * RecordBase header, with value equality that reaches into the PathData. equals screens out null,
 * the same reference and a different type, then contentEquals compares the header, target, the
 * three longs and data in that order. hashCode folds the same fields into the base hash, calling
 * PathData.hashCode for data, so the result also depends on the path's four arrays.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;

public class PenRecord extends RecordBase
{
    /**
     * Initializes a new instance of the {@link PenRecord} class.
     */
    public PenRecord(EmfRecord metaFile)
    {
        super(metaFile);
    }
    
    private IntRect target;
    
    /**
     * Gets the target.
     */
    public final IntRect getTarget()
    {
        return target;
    }
    
    /**
     * Sets the target.
     */
    public final void setTarget(IntRect value)
    {
        target = value;
    }

    private long offset;
    
    /**
     * Gets the offset.
     */
    public final long getOffset()
    {
        return offset;
    }
    
    /**
     * Sets the offset.
     */
    public final void setOffset(long value)
    {
        offset = value;
    }
    
    private long width;
    
    /**
     * Gets the width.
     */
    public final long getWidth()
    {
        return width;
    }
    
    /**
     * Sets the width.
     */
    public final void setWidth(long value)
    {
        width = value;
    }

    private long height;

    /**
     * Gets the height.
     */
    public final long getHeight()
    {
        return height;
    }
    
    /**
     * Sets the height.
     */
    public final void setHeight(long value)
    {
        height = value;
    }

    private PathData data;
    
    /**
     * Gets the data.
     */
    public final PathData getData()
    {
        return data;
    }

    /**
     * Sets the data.
     */
    public final void setData(PathData value)
    {
        data = value;
    }

    protected final boolean contentEquals(PenRecord other)
    {
        // data is compared through ObjectUtil.areEqual, like target, rather than with ==. Since it
        // comes last, it is only reached when header, target, offset, width and height all match.
        return super.equalsHeader(other)
                && ObjectUtil.areEqual(this.target, other.target)
                && this.offset == other.offset
                && this.width == other.width
                && this.height == other.height
                && ObjectUtil.areEqual(this.data, other.data);
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtil.referenceEquals(null, obj))
            return false;
        if (ObjectUtil.referenceEquals(this, obj))
            return true;
        // Objects whose types, as reported by ObjectUtil.getType, differ never compare equal, and
        // the cast below relies on that check.
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this))
            return false;
        return contentEquals((PenRecord)obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        hashCode = hashCode * 0x18D ^ (this.target != null ? target.hashCode() : 0);
        hashCode = hashCode * 0x18D ^ (int)this.offset;
        // width and height are each narrowed to int. With a running hash of 0, a width of 10 gives
        // 10, and a height of 20 then gives 10 * 397 ^ 20 = 3970 ^ 20 = 3990.
        hashCode = hashCode * 0x18D ^ (int)this.width;
        hashCode = hashCode * 0x18D ^ (int)this.height;
        // A null data adds 0; otherwise PathData.hashCode supplies a value built from its four
        // arrays.
        hashCode = hashCode * 0x18D ^ (this.data != null ? data.hashCode() : 0);
        return hashCode;
    }
}
