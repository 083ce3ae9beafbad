/*
 * Adds one IntRect bounds value to RecordBase. It carries the same single field as BoundsRecord2
 * but sits on a different base class, so its equality uses equalsRecordBase instead of
 * equalsHeader. Instances of the two classes never compare equal, because equals requires the
 * exact runtime type.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

/**
 An ext bounds record.
*/
public class ExtBoundsRecord extends RecordBase
{
    private com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect bounds;
    
    /**
     * Only the RecordBase part comes from r; bounds is null until setBounds is called.
     */
    public ExtBoundsRecord(EmfRecord r)
    {
        super(r);
    }
    
    public final com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect getBounds()
    {
        return this.bounds;
    }
    
    public final void setBounds(com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect value)
    {
        this.bounds = value;
    }
    
    protected final boolean equalsExtBoundsRecord(ExtBoundsRecord bR)
    {
        // Compares the base state through equalsRecordBase first, then bounds through
        // ObjectUtil.areEqual.
        return super.equalsRecordBase(bR) && com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.areEqual(this.bounds, bR.bounds);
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
        return this.equalsExtBoundsRecord((ExtBoundsRecord)obj);
    }
    
    @Override
    public int hashCode()
    {
        // A null bounds contributes 0 to the hash.
        return super.hashCode() * 397 ^ ((this.bounds != null) ? this.bounds.hashCode() : 0);
    }
}
