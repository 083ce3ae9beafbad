/*
 * Record holding an anchor rectangle, a long offset, float width and height, long flags and an
 * ExtTextRecord array named points, layered on the RecordBase state from an EmfRecord. equals
 * filters out null and other runtime classes. equalsFields then checks the base part and each
 * field in turn, using FloatChecks.floatsEqual for the two floats and
 * MetafileHelper.equalObjectArrays for the array. hashCode combines the same fields with a
 * multiply-by-397-and-XOR chain, hashing the floats through FloatChecks.hashFloat and the array
 * through SystemArray.wrap.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

public class PolygonRecord2 extends RecordBase
{
    public PolygonRecord2(EmfRecord record)
    {
        super(record);
    }

    private com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect anchor;

    public final com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect getAnchor()
    {
        return anchor;
    }

    public final void setAnchor(com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect value)
    {
        anchor = value;
    }

    private long offset;

    public final long getOffset()
    {
        return offset;
    }

    public final void setOffset(long value)
    {
        offset = value;
    }

    /**
     * Width and height are stored with no range check. In this class they are compared and hashed
     * only through FloatChecks, not with == or Float.hashCode.
     */
    private float width;

    public final float getWidth()
    {
        return width;
    }

    public final void setWidth(float value)
    {
        width = value;
    }

    private float height;

    public final float getHeight()
    {
        return height;
    }

    public final void setHeight(float value)
    {
        height = value;
    }

    /**
     * flags is kept as a whole long; no bits are read or tested here.
     */
    private long flags;

    public final long getFlags()
    {
        return flags;
    }

    public final void setFlags(long value)
    {
        flags = value;
    }

    /**
     * The array is kept as passed to setPoints, so later changes to its elements show up in equals
     * and hashCode.
     */
    private com.belvovio.metadata.internal.emf.pen.ExtTextRecord[] points;

    public final com.belvovio.metadata.internal.emf.pen.ExtTextRecord[] getPoints()
    {
        return points;
    }

    public final void setPoints(com.belvovio.metadata.internal.emf.pen.ExtTextRecord[] value)
    {
        points = value;
    }

    protected final boolean equalsFields(PolygonRecord2 other)
    {
        // The base check runs first, and && skips the remaining checks as soon as one field
        // differs.
        return super.equalsCore(other)
                       && com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.ObjectUtil.objectEquals(anchor, other.anchor)
                       && (offset == other.offset)
                       && com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.FloatChecks.floatsEqual(width, other.width)
                       && com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.FloatChecks.floatsEqual(height, other.height)
                       && (flags == other.flags)
                       && com.belvovio.metadata.internal.vendor.graphics.metafile.internal.util.MetafileHelper.equalObjectArrays(points, other.points);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.ObjectUtil.referenceEquals(null, obj))
        {
            return false;
        }
        if (com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.ObjectUtil.referenceEquals(this, obj))
        {
            return true;
        }
        // The exact-class check stops a PolygonRecord2 from equaling an instance of a subclass or
        // of RecordBase.
        if (com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.ObjectUtil.classOf(obj) != com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.ObjectUtil.classOf(this))
        {
            return false;
        }
        return equalsFields((PolygonRecord2) obj);
    }

    @Override
    public int hashCode()
    {
        {
            int hashCode = super.hashCode();
            hashCode = (hashCode * 397) ^ (anchor != null ? anchor.hashCode() : 0);
            // (int) offset keeps only the low 32 bits, so offsets 4294967296 and 0 both add 0
            // here.
            hashCode = (hashCode * 397) ^ (int) offset;
            hashCode = (hashCode * 397) ^ com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.FloatChecks.hashFloat(width);
            hashCode = (hashCode * 397) ^ com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.FloatChecks.hashFloat(height);
            hashCode = (hashCode * 397) ^ (int) flags;
            // Null points hash as 0.
            hashCode = (hashCode * 397) ^ (points != null ? com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.SystemArray.wrap(points).hashCode() : 0);
            return hashCode;
        }
    }
}
