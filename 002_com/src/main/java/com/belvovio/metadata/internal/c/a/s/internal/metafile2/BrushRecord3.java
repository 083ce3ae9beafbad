/*
 * Adds one Brush value, set after construction, to the state of ObjectRecord. equals checks
 * ObjectRecord equality and then the brush, and hashCode mixes the brush hash into the base hash
 * with the same 397 multiplier used across these record classes.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

/* 
A brush record.
*/
public class BrushRecord3 extends ObjectRecord
{
    private com.belvovio.metadata.internal.c.a.s.internal.drawing.Brush brush;

    /**
     * Only the ObjectRecord part is taken from rec; brush is null until setBrush is called.
     */
    public BrushRecord3(EmfRecord rec)
    {
        super(rec);
    }

    public final com.belvovio.metadata.internal.c.a.s.internal.drawing.Brush getBrush()
    {
        return this.brush;
    }

    public final void setBrush(com.belvovio.metadata.internal.c.a.s.internal.drawing.Brush value)
    {
        this.brush = value;
    }

    protected final boolean equalsBrushRecord(BrushRecord3 bR3)
    {
        // Runs equalsObjectRecord before looking at the brush, so a base mismatch stops the
        // comparison without touching Brush equality.
        return super.equalsObjectRecord(bR3) && com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.areEqual(this.brush, bR3.brush);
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
        // Requires the exact runtime type, so the cast to BrushRecord3 below is always valid.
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
        return this.equalsBrushRecord((BrushRecord3)obj);
    }

    @Override
    public int hashCode()
    {
        // A null brush contributes 0, giving super.hashCode() * 397.
        return super.hashCode() * 397 ^ ((this.brush != null) ? this.brush.hashCode() : 0);
    }
}
