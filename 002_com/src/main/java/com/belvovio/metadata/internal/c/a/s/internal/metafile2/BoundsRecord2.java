/*
 * Extends EmfRecord with a single IntRect bounds value that is set after construction. Equality
 * combines the header comparison from equalsHeader with a comparison of bounds, and the hash mixes
 * the bounds hash into the base hash.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

/**
 Bounds record.
*/
public class BoundsRecord2 extends EmfRecord
{
    private com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect bounds;

    /**
     * Only the EmfRecord part is taken from r; bounds stays null until setBounds is called.
     */
    public BoundsRecord2(EmfRecord r)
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

    protected final boolean equalsBoundsRecord(BoundsRecord2 r2)
    {
        // Header fields are compared first through equalsHeader, and bounds is then compared with
        // ObjectUtil.areEqual.
        return super.equalsHeader(r2) && com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.areEqual(this.bounds, r2.bounds);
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
        // Requires the exact runtime type, so a subclass of BoundsRecord2 is never equal to a
        // plain BoundsRecord2.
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
        return this.equalsBoundsRecord((BoundsRecord2)obj);
    }

    @Override
    public int hashCode()
    {
        // A null bounds contributes 0, so such a record hashes as super.hashCode() * 397.
        return super.hashCode() * 397 ^ ((this.bounds != null) ? this.bounds.hashCode() : 0);
    }
}
