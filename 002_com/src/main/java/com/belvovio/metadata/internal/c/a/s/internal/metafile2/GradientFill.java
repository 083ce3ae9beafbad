/*
 * Holds the properties of a gradient fill tied to a parent EmfRecord: a brush pattern, a long
 * offset and an array of points, each filled in through its setter after construction.
 * equalsFields, equals and hashCode all work over the same three fields on top of the inherited
 * RecordBase state. Two instances count as equal only when their ObjectUtil.getType results match
 * and every field agrees, and their hash then comes out the same.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.lib.imaging.core.internal.metafile.MetafileHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

/**
 * GradientFill contains EMF+ GradientFill properties.
 *
 */
public class GradientFill extends RecordBase {
    private com.belvovio.metadata.internal.c.a.s.internal.drawing.Brush pattern;
    private long offset;
    /**
     * The array is kept by reference: setPoints stores the caller's array and getPoints returns
     * that same array, so editing it from outside changes this record's equality and hash.
     */
    private com.belvovio.metadata.internal.c.a.s.internal.drawing.Point[] points;

    public GradientFill(EmfRecord parent) {
        super(parent);
    }

    public final com.belvovio.metadata.internal.c.a.s.internal.drawing.Brush getPattern() {
        return this.pattern;
    }

    public final void setPattern(com.belvovio.metadata.internal.c.a.s.internal.drawing.Brush value) {
        this.pattern = value;
    }

    public final long getOffset() {
        return this.offset;
    }

    public final void setOffset(long value) {
        this.offset = value;
    }

    public final com.belvovio.metadata.internal.c.a.s.internal.drawing.Point[] getPoints() {
        return this.points;
    }

    public final void setPoints(com.belvovio.metadata.internal.c.a.s.internal.drawing.Point[] value) {
        this.points = value;
    }

    /**
     * The inherited fields are checked first and evaluation stops at the first mismatch; points go
     * through MetafileHelper.equalObjectArrays rather than a reference comparison.
     */
    protected final boolean equalsFields(GradientFill other) {
        return super.equalsFields(other)
               && ObjectUtil.areEqual(this.pattern, other.pattern)
               && this.offset == other.offset
               && MetafileHelper.equalObjectArrays(this.points, other.points);
    }

    /**
     * Determines whether the specified object is equal to the current object.
     *
     * @param obj The object to compare with the current object.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) return false;
        if (ObjectUtil.referenceEquals(this, obj)) return true;
        // Reached only after the null and same-reference checks; differing ObjectUtil.getType
        // results return false here, before the cast below.
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this)) return false;
        return this.equalsFields((GradientFill) obj);
    }

    /**
     * Hash code.
     *
     * @return Hash code value
     */
    @Override
    public int hashCode() {
        // Each field is folded in as result * 397 XOR its hash. A null pattern or points adds 0,
        // and the (int) cast keeps only the low 32 bits of offset. With a super hash of 1, a null
        // pattern and an offset of 5: 1 * 397 = 397, then 397 * 397 = 157609, and 157609 XOR 5 =
        // 157612.
        int result = super.hashCode();
        result = (result * 397) ^ (this.pattern != null ? this.pattern.hashCode() : 0);
        result = (result * 397) ^ ((int) this.offset);
        result = (result * 397) ^ (this.points != null ? SystemArray.wrap(this.points).hashCode() : 0);
        return result;
    }
}
