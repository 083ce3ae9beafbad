/*
 * Record holding an anchor rectangle, a long offset and an array of IntPoint stops on top of the
 * RecordBase state read from an EmfRecord, with value equality across all of them. equals rejects
 * null and other runtime classes. equalsFields then compares the base part first and, only if that
 * matches, the anchor, offset and stops in that order. hashCode chains the same fields with a
 * multiply-by-397-and-XOR step.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

public class GradientRecord3 extends RecordBase
{
    public GradientRecord3(EmfRecord obj)
    {
        super(obj);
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
     * The array is kept as passed to setStops, not copied, so a caller who later changes its
     * elements also changes this record's equality and hash.
     */
    private com.belvovio.metadata.internal.c.a.s.internal.imaging.IntPoint[] stops;

    public final com.belvovio.metadata.internal.c.a.s.internal.imaging.IntPoint[] getStops()
    {
        return stops;
    }

    public final void setStops(com.belvovio.metadata.internal.c.a.s.internal.imaging.IntPoint[] value)
    {
        stops = value;
    }

    protected final boolean equalsFields(GradientRecord3 other)
    {
        return super.equalsCore(other)
                       && com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.ObjectUtil.objectEquals(anchor, other.anchor)
                       && (offset == other.offset)
                       && com.belvovio.metadata.internal.vendor.graphics.metafile.internal.util.MetafileHelper.equalObjectArrays(stops, other.stops);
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
        if (com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.ObjectUtil.classOf(obj) != com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.ObjectUtil.classOf(this))
        {
            return false;
        }
        return equalsFields((GradientRecord3) obj);
    }

    @Override
    public int hashCode()
    {
        {
            int hashCode = super.hashCode();
            hashCode = (hashCode * 397) ^ (anchor != null ? anchor.hashCode() : 0);
            // Only the low 32 bits of offset enter the hash: 0x100000005L and 5L both give 5 here,
            // while equals still tells them apart.
            hashCode = (hashCode * 397) ^ (int) offset;
            // A null stops array hashes as 0.
            hashCode = (hashCode * 397) ^ (stops != null ? com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.SystemArray.wrap(stops).hashCode() : 0);
            return hashCode;
        }
    }
}
