/*
 * Extends EmfRecord with one long ihObject value, set after construction. toString appends it
 * formatted as hexadecimal. Equality and hashing combine the header comparison with this value.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

/**
 An ih object record.
*/
public class IhObjectRecord extends EmfRecord
{
    private long ihObject;
    
    /**
     * Only the EmfRecord part comes from rec; ihObject starts at zero.
     */
    public IhObjectRecord(EmfRecord rec)
    {
        super(rec);
    }
    
    public final long getIhObject()
    {
        return this.ihObject;
    }
    
    public final void setIhObject(long value)
    {
        this.ihObject = value;
    }
    
    @Override
    public String toString()
    {
        // The {1:X4} specifier asks for hexadecimal output padded to at least four digits, unlike
        // the decimal output of the other records.
        return com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.format("{0}, IhObject: {1:X4}",super.toString(), this.ihObject);
    }
    
    protected final boolean equalsIhObjectRecord(IhObjectRecord iOR)
    {
        // Compares the full long value, while hashCode below uses only its low 32 bits.
        return super.equalsHeader(iOR) && this.ihObject == iOR.ihObject;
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
        if (com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.getType(obj) != com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.getType(this))
        {
            return false;
        }
        return this.equalsIhObjectRecord((IhObjectRecord)obj);
    }
    
    @Override
    public int hashCode()
    {
        // (int) keeps the low 32 bits, so 0x100000001L and 1 hash alike but are still unequal
        // under equals.
        return super.hashCode() * 397 ^ (int)this.ihObject;
    }
}
