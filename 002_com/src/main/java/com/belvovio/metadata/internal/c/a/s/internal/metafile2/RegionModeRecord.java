/*
 * Adds a long region-mode value to FramedRecordBase. toString shows it as a RegionMode enum name,
 * while equality and hashing work on the raw number and chain to the base-class versions.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

/**
 A region mode record.
*/
public class RegionModeRecord extends FramedRecordBase
{
    /**
     * Stored as a raw number, so values with no RegionMode name are still kept and compared.
     */
    private long regionMode;
    
    /**
     * Only the FramedRecordBase part comes from rec; regionMode starts at zero.
     */
    public RegionModeRecord(EmfRecord rec)
    {
        super(rec);
    }
    
    public final long getRegionMode()
    {
        return this.regionMode;
    }
    
    public final void setRegionMode(long value)
    {
        this.regionMode = value;
    }
    
    @Override
    public String toString()
    {
        // The name comes from EnumHelper2.getName looking up the numeric value in RegionMode.
        return com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.format("{0}, RegionMode: {1}",super.toString(), com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper2.getName(com.belvovio.metadata.internal.c.a.s.internal.enums.RegionMode.class, this.getRegionMode()));
    }
    
    protected final boolean equalsRegionModeRecord(RegionModeRecord rMR)
    {
        // Compares the framed base state through equalsFramedRecordBase first, then the full long
        // value.
        return super.equalsFramedRecordBase(rMR) && this.regionMode == rMR.regionMode;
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
        // Requires the exact runtime type, so the cast to RegionModeRecord below is always valid.
        if (com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.getType(obj) != com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.getType(this))
        {
            return false;
        }
        return this.equalsRegionModeRecord((RegionModeRecord)obj);
    }
    
    @Override
    public int hashCode()
    {
        // Only the low 32 bits of regionMode affect the hash; equals still compares the full
        // value.
        return super.hashCode() * 397 ^ (int)this.regionMode;
    }
}
