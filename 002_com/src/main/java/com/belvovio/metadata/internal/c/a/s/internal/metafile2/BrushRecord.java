/*
 * Holds a parsed brush record: the object index and the logical brush, on top of the fields
 * ExtRecordBase keeps. equals rejects null, accepts the same reference and requires the exact same
 * runtime class before isEqualTo compares the base fields, the index and the brush. hashCode folds
 * the same three parts with a multiply-by-397 and XOR chain, so records that compare equal also
 * hash alike.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.emf.pen.BrushStyleRecord;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class BrushRecord extends ExtRecordBase {
    private long objectIndex;

    /**
     * Logical brush
     */
    private BrushStyleRecord brush;

    public BrushRecord(EmfRecord header) {
        super(header);
    }

    /**
     * Gets the brush index
     */
    public final long getObjectIndex() {
        return objectIndex;
    }

    public final void setObjectIndex(long value) {
        this.objectIndex = value;
    }

    /**
     * Gets the Logical brush data
     */
    public final BrushStyleRecord getBrush() {
        return brush;
    }

    public final void setBrush(BrushStyleRecord value) {
        brush = value;
    }

    @Override
    public String toString() {
        return StringHelper.format("{0}, IhBrush: {1}, LogBrush: {2}",
                super.toString(), objectIndex, brush);
    }

    protected final boolean isEqualTo(BrushRecord other) {
        return super.equalsExtRecordBase(other)
                && this.objectIndex == other.objectIndex
                && ObjectHelper.equalsValues(brush, other.brush);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }

        // The exact runtime class must match, so a subclass instance is not equal to a BrushRecord
        // even when every field agrees.
        if (ObjectHelper.getType(obj) != ObjectHelper.getType(this)) {
            return false;
        }

        return this.isEqualTo((BrushRecord) obj);
    }

    @Override
    public int hashCode() {
        // The cast keeps only the low 32 bits of objectIndex, so indexes such as 1 and 0x100000001
        // add the same term here, while equals still compares the full value.
        return ((super.hashCode() * 397) ^ (int) this.objectIndex) * 397
                ^ (this.brush != null ? this.brush.hashCode() : 0);
    }
}
