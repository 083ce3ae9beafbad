/*
 * Holds an IntPoint origin, an ArgbColor and a long offset on top of RecordBase, all set through
 * setters after construction. equals chains to equalsRecordBase and then compares the three
 * fields. hashCode folds the same three fields into the base hash, so equal records always produce
 * equal hashes.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

/**
 A colored point record.
*/
public class ColoredPointRecord extends RecordBase
{
    private com.belvovio.metadata.internal.c.a.s.internal.imaging.IntPoint origin;
    private com.belvovio.metadata.internal.c.a.s.internal.imaging.ArgbColor color;
    /**
     * Stored as a long; equals compares the full value, but hashCode uses only its low 32 bits.
     */
    private long offset;
    
    /**
     * Only the RecordBase part comes from rec; origin and color stay null and offset zero until
     * set.
     */
    public ColoredPointRecord(EmfRecord rec)
    {
        super(rec);
    }
    
    public final com.belvovio.metadata.internal.c.a.s.internal.imaging.IntPoint getOrigin()
    {
        return this.origin;
    }
    
    public final void setOrigin(com.belvovio.metadata.internal.c.a.s.internal.imaging.IntPoint value)
    {
        this.origin = value;
    }
    
    public final com.belvovio.metadata.internal.c.a.s.internal.imaging.ArgbColor getColor()
    {
        return this.color;
    }
    
    public final void setColor(com.belvovio.metadata.internal.c.a.s.internal.imaging.ArgbColor value)
    {
        this.color = value;
    }
    
    public final long getOffset()
    {
        return this.offset;
    }
    
    public final void setOffset(long value)
    {
        this.offset = value;
    }
    
    protected final boolean equalsColoredPointRecord(ColoredPointRecord cPR)
    {
        // Compares the base state, then origin and color with ObjectUtil.areEqual and offset with
        // ==, stopping at the first mismatch.
        return super.equalsRecordBase(cPR) && com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.areEqual(this.origin, cPR.origin) && com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.areEqual(this.color, cPR.color) && this.offset == cPR.offset;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.referenceEquals(null, obj))
        {
            return false;
        }
        if (com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.referenceEquals(this, obj))
        {
            return true;
        }
        // Requires the exact runtime type, so subclasses are never equal to this class.
        if (com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.getType(obj) != com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.getType(this))
        {
            return false;
        }
        return this.equalsColoredPointRecord((ColoredPointRecord)obj);
    }
    
    @Override
    public int hashCode()
    {
        // For example, with super.hashCode() = 2 and origin and color both null, the steps are
        // 2*397 = 794, then 794*397 = 315218, then 315218*397 ^ (int)offset. Null references count
        // as 0.
        return (((super.hashCode() * 397 ^ ((this.origin != null) ? this.origin.hashCode() : 0)) * 397 ^ ((this.color != null) ? this.color.hashCode() : 0)) * 397 ^ (int)this.offset);
    }
}
