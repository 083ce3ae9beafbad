/*
 * Adds a long layout-mode value to ObjectRecord. toString shows it as a LayoutMode enum name
 * rather than a number, while equality and hashing use the raw numeric value.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

/**
 A layout mode record.
*/
public class LayoutModeRecord extends ObjectRecord
{
    /**
     * Stored as a raw number, so values that have no LayoutMode name can still be held and
     * compared.
     */
    private long layoutMode;
    
    /**
     * Only the ObjectRecord part comes from rec; layoutMode starts at zero.
     */
    public LayoutModeRecord(EmfRecord rec)
    {
        super(rec);
    }
    
    public final long getLayoutMode()
    {
        return this.layoutMode;
    }
    
    public final void setLayoutMode(long value)
    {
        this.layoutMode = value;
    }
    
    @Override
    public String toString()
    {
        // The name comes from EnumHelper2.getName looking up the numeric value in LayoutMode.
        return com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.format("{0}, LayoutMode: {1}",super.toString(), com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper2.getName(com.belvovio.metadata.internal.c.a.s.internal.enums.LayoutMode.class, this.getLayoutMode()));
    }
    
    protected final boolean equalsLayoutModeRecord(LayoutModeRecord lMR)
    {
        // Compares the raw numeric value, not the displayed name.
        return super.equalsObjectRecord(lMR) && this.layoutMode == lMR.layoutMode;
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
        return this.equalsLayoutModeRecord((LayoutModeRecord)obj);
    }
    
    @Override
    public int hashCode()
    {
        // Mixes in only the low 32 bits of layoutMode.
        return super.hashCode() * 397 ^ (int)this.layoutMode;
    }
}
