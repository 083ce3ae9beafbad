/*
 * Holds the properties of a texture fill tied to a parent EmfRecord: a brush pattern, a long
 * offset, an array of points and a raw byte array, each filled in through its setter after
 * construction. equalsFields, equals and hashCode all work over these four fields on top of the
 * inherited RecordBase state. Equality needs matching ObjectUtil.getType results and agreement on
 * every field. The object arrays and the byte array go through separate MetafileHelper
 * comparisons.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.lib.imaging.core.internal.metafile.MetafileHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

/**
 * TextureFill contains EMF+ TextureFill properties.
 *
 */
public class TextureFill extends RecordBase {
    private com.belvovio.metadata.internal.c.a.s.internal.drawing.Brush pattern;
    private long offset;
    private com.belvovio.metadata.internal.c.a.s.internal.drawing.Point[] points;
    /**
     * Kept by reference: setData stores the caller's array and getData returns that same array
     * without copying, so outside edits to its bytes change equality and the hash.
     */
    private byte[] data;

    public TextureFill(EmfRecord parent) {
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

    /**
     * The points array is likewise stored without a copy.
     */
    public final void setPoints(com.belvovio.metadata.internal.c.a.s.internal.drawing.Point[] value) {
        this.points = value;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] value) {
        this.data = value;
    }

    /**
     * The inherited fields are checked first, then pattern, offset, points and data in that order.
     * Evaluation stops at the first mismatch, so the byte comparison runs only when everything
     * before it matches.
     */
    protected final boolean equalsFields(TextureFill other) {
        return super.equalsFields(other)
               && ObjectUtil.areEqual(this.pattern, other.pattern)
               && this.offset == other.offset
               && MetafileHelper.equalObjectArrays(this.points, other.points)
               && MetafileHelper.equalByteArrays(this.data, other.data);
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
        // Differing ObjectUtil.getType results return false before the cast, so a subclass
        // instance is never treated as equal here.
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this)) return false;
        return this.equalsFields((TextureFill) obj);
    }

    /**
     * Hash code.
     *
     * @return Hash code value
     */
    @Override
    public int hashCode() {
        // Each field is folded in as result * 397 XOR its hash, and null references add 0. The
        // (int) cast keeps only the low 32 bits of offset. With a super hash of 0, a null pattern
        // and an offset of 0x1_0000_0007, the result is 0, then 7. Null points and data then give
        // 7 * 397 = 2779 and 2779 * 397 = 1103263.
        int result = super.hashCode();
        result = (result * 397) ^ (this.pattern != null ? this.pattern.hashCode() : 0);
        result = (result * 397) ^ ((int) this.offset);
        result = (result * 397) ^ (this.points != null ? SystemArray.wrap(this.points).hashCode() : 0);
        // Non-null data is hashed through the wrapper returned by SystemArray.wrap, and not
        // through the array's own identity hash.
        result = (result * 397) ^ (this.data != null ? SystemArray.wrap(this.data).hashCode() : 0);
        return result;
    }
}
