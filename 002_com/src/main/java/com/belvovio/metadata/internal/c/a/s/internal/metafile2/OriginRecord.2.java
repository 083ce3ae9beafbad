/*
 * Adds one IntPoint origin, set after construction, to ObjectRecord. toString, equals and hashCode
 * each extend the base result with this point. The class is OriginRecord even though the file name
 * is OriginRecord.2.java.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

/* 
An origin record.
*/
public class OriginRecord extends ObjectRecord
{
    private com.belvovio.metadata.internal.c.a.s.internal.imaging.IntPoint origin;

    /**
     * Only the ObjectRecord part comes from rec; origin is null until setOrigin is called.
     */
    public OriginRecord(EmfRecord rec)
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

    @Override
    public String toString()
    {
        // Shows the origin through its own string form, after the base-class text.
        return com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.format("{0}, Origin: {1}", super
                .toString(), this.getOrigin());
    }

    protected final boolean equalsOriginRecord(OriginRecord other)
    {
        // Compares the base state first, then the origin through ObjectUtil.areEqual.
        return super.equalsObjectRecord(other) && com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.areEqual(this.origin, other.origin);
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
        // Requires the exact runtime type, so the cast to OriginRecord below cannot fail.
        if (com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.getType(obj) != com.belvovio
                .metadata
                .internal
                .c
                .a
                .s
                .ms
                .System
                .ObjectUtil
                .getType(this))
        {
            return false;
        }
        return this.equalsOriginRecord((OriginRecord)obj);
    }

    @Override
    public int hashCode()
    {
        // A null origin contributes 0, so the result is super.hashCode() * 397.
        return super.hashCode() * 397 ^ ((this.origin != null) ? this.origin.hashCode() : 0);
    }
}
