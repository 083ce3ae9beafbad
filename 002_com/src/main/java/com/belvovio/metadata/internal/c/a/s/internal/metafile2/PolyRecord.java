/*
 * Holds a target rectangle, an offset, a count, an array of long indices and an array of IntPoint
 * entries on top of the RecordBase header, with value equality over all five. count is its own
 * stored value: no setter derives it from the lengths of indices or entries or checks it against
 * them, so callers keep them consistent. equals screens out null, the same reference and a
 * different type before contentEquals compares the header and the fields in declaration order.
 * hashCode folds the same fields into the base hash.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.util.MetafileHelper;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

public class PolyRecord extends RecordBase
{
    /**
     * Initializes a new instance of the {@link PolyRecord} class.
     */
    public PolyRecord(EmfRecord metafile)
    {
        super(metafile);
    }
    
    private IntRect target;
    
    /**
     * Gets the target rectangle.
     */
    public final IntRect getTarget()
    {
        return target;
    }
    
    /**
     * Sets the target rectangle.
     */
    public final void setTarget(IntRect value)
    {
        target = value;
    }

    private long offset;
    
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

    private long count;
    
    /**
     * Gets the count.
     */
    public final long getCount()
    {
        return count;
    }
    
    /**
     * Sets the count.
     */
    public final void setCount(long value)
    {
        count = value;
    }

    private long[] indices;

    /**
     * Gets the indices.
     */
    public final long[] getIndices()
    {
        return indices;
    }
    
    /**
     * Sets the indices.
     */
    public final void setIndices(long[] value)
    {
        indices = value;
    }

    private IntPoint[] entries;
    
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
    
    protected final boolean contentEquals(PolyRecord other) {
        // indices goes through MetafileHelper.equalLongArrays and entries through
        // equalObjectArrays. The scalar checks come first and && stops at the first mismatch, so
        // the arrays are compared only when header, target, offset and count agree.
        return super.equalsHeader(other)
                && ObjectUtil.areEqual(this.target, other.target)
                && this.offset == other.offset
                && this.count == other.count
                && MetafileHelper.equalLongArrays(this.indices, other.indices)
                && MetafileHelper.equalObjectArrays(this.entries, other.entries);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj))
            return false;
        if (ObjectUtil.referenceEquals(this, obj))
            return true;
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this))
            return false;
        // The cast depends on the type check above having passed.
        return contentEquals((PolyRecord)obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        hashCode = hashCode * 0x18D ^ (this.target != null ? target.hashCode() : 0);
        hashCode = hashCode * 0x18D ^ (int)this.offset;
        // count is narrowed to int. For example, a count of 0xFFFFFFFF casts to -1, the same as a
        // count whose long value is -1.
        hashCode = hashCode * 0x18D ^ (int)this.count;
        // Each array is hashed through SystemArray.wrap, and a null array adds 0 after the
        // multiply by 0x18D.
        hashCode = hashCode * 0x18D ^ (this.indices != null ? SystemArray.wrap(this.indices).hashCode() : 0);
        hashCode = hashCode * 0x18D ^ (this.entries != null ? SystemArray.wrap(this.entries).hashCode() : 0);
        return hashCode;
    }

}
