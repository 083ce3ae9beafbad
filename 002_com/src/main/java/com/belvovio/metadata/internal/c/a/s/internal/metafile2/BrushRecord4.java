/*
 * Holds a target rectangle, an offset and an array of IntPoint entries on top of the RecordBase
 * header, and gives instances value equality. The setters store what they are given, with no
 * checks or copies. equals turns away null, accepts the same reference and rejects a different
 * type before contentEquals compares the header and then each field. hashCode folds the same
 * fields into the base hash.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.util.MetafileHelper;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

public class BrushRecord4 extends RecordBase {
    
    private IntRect target;
    
    private long offset;
    
    private IntPoint[] entries;
    
    /**
     * Initializes a new instance of the {@link BrushRecord4} class.
     */
    public BrushRecord4(EmfRecord metafile) {
        super(metafile);
    }
    
    /**
     * Gets the target.
     */
    public final IntRect getTarget()
    {
        return target;
    }
    
    /**
     * Sets the target.
     */
    public final void setTarget(IntRect value)
    {
        target = value;
    }
    
    /**
     * Gets the offset.
     */
    public final long getOffset()
    {
        return offset;
    }
    
    /**
     * Sets the offset.
     */
    public final void setOffset(long value)
    {
        offset = value;
    }

    /**
     * Gets the entries.
     */
    public final IntPoint[] getEntries()
    {
        return entries;
    }
    
    /**
     * Sets the entries.
     */
    public final void setEntries(IntPoint[] value)
    {
        entries = value;
    }

    
    /**
     * Compares the inherited header first, then target, offset and entries in that order. && stops
     * at the first mismatch, so later fields, including the array comparison, are not reached.
     */
    protected final boolean contentEquals(BrushRecord4 other) {
        return super.equalsHeader(other)
                && ObjectUtil.areEqual(this.target, other.target)
                && this.offset == other.offset
                && MetafileHelper.equalObjectArrays(this.entries, other.entries);
    }
    
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj))
            return false;
        if (ObjectUtil.referenceEquals(this, obj))
            return true;
        // Objects whose types, as reported by ObjectUtil.getType, differ never compare equal, and
        // the cast below relies on this check having passed.
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this))
            return false;
        return contentEquals((BrushRecord4)obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        // Each step multiplies the running hash by 0x18D (397) and XORs in the next field, with
        // int overflow wrapping and a null field counting as 0. For example, a base hash of 1 with
        // a null target gives 397.
        hashCode = hashCode * 0x18D ^ (this.target != null ? target.hashCode() : 0);
        // The cast keeps only the low 32 bits of offset. Continuing the example, 397 * 397 =
        // 157609, and XOR with an offset of 5 gives 157612.
        hashCode = hashCode * 0x18D ^ (int)this.offset;
        hashCode = hashCode * 0x18D ^ (this.entries != null ? SystemArray.wrap(this.entries).hashCode() : 0);
        return hashCode;
    }
}
