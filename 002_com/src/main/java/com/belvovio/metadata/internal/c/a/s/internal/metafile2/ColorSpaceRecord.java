/*
 * Pairs a long index with a RawColorTable entry on top of the ExtRecordBase header and gives
 * instances value equality. equals rejects null and a different type, accepts the same reference,
 * and otherwise lets contentEquals compare the header, index and entry in that order. hashCode
 * mixes index and entry into the base hash with the same multiply-by-0x18D-then-XOR step.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.emf.RawColorTable;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;

public class ColorSpaceRecord extends ExtRecordBase
{
    /**
     * Initializes a new instance of the {@link ColorSpaceRecord} class.
     */
    public ColorSpaceRecord(EmfRecord metafile)
    {
        super(metafile);
    }
    
    private long index;
    
    /**
     * Gets the index.
     */
    public final long getIndex()
    {
        return index;
    }
    
    /**
     * Sets the index.
     */
    public final void setIndex(long value)
    {
        index = value;
    }

    private RawColorTable entry;

    /**
     * Gets the logical color table.
     */
    public final RawColorTable getEntry()
    {
        return entry;
    }
    
    /**
     * Sets the logical color table.
     */
    public final void setEntry(RawColorTable value)
    {
        entry = value;
    }

    /**
     * The index is compared as a plain long, and the tables go through ObjectUtil.areEqual rather
     * than ==. The header check runs first and short-circuits the rest.
     */
    protected final boolean contentEquals(ColorSpaceRecord other) {
        return super.equalsHeader(other)
                && this.index == other.index
                && ObjectUtil.areEqual(this.entry, other.entry);
    }
    
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj))
            return false;
        if (ObjectUtil.referenceEquals(this, obj))
            return true;
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this))
            return false;
        return contentEquals((ColorSpaceRecord)obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        // Casting index to int drops its upper 32 bits, so indexes that differ only there hash
        // alike. A null entry adds 0 after the multiply.
        hashCode = hashCode * 0x18D ^ (int)this.index;
        hashCode = hashCode * 0x18D ^ (this.entry != null ? entry.hashCode() : 0);
        return hashCode;
    }
}
