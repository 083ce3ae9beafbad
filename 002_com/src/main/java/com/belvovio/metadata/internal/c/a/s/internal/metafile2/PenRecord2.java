package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

/**
 * Pen Record
 *
 */
public class PenRecord2 extends ExtRecordBase {
    /**
     * Index of the pen object, kept as a long so that an unsigned 32-bit value is not shown as
     * negative.
     */
    private long ihPen;
    private com.belvovio.metadata.internal.c.a.s.internal.graphics.LogPen logPen;

    public PenRecord2(EmfRecord parent) {
        super(parent);
    }

    /**
     * Index of the pen object.
     */
    public final long getIhPen() {
        return this.ihPen;
    }

    public final void setIhPen(long value) {
        this.ihPen = value;
    }

    /**
     * The pen attributes of the pen object.
     */
    public final com.belvovio.metadata.internal.c.a.s.internal.graphics.LogPen getLogPen() {
        return this.logPen;
    }

    public final void setLogPen(com.belvovio.metadata.internal.c.a.s.internal.graphics.LogPen value) {
        this.logPen = value;
    }

    /**
     * Returns a string that represents the current object.
     */
    @Override
    public String toString() {
        // The base record's text comes first and this record's fields are appended after it.
        return StringHelper.format("{0}, IhPen: {1}, LogPen: {2}", super.toString(), getIhPen(), getLogPen());
    }

    /**
     * Two records are equal only when the base fields, the index and the pen attributes all match.
     * Two null pens count as equal.
     */
    protected final boolean equalsFields(PenRecord2 other) {
        return super.equalsFields(other)
               && this.ihPen == other.ihPen
               && ObjectUtil.areEqual(this.logPen, other.logPen);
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
        // The runtime types must match exactly, so a subclass instance never equals a PenRecord2.
        // This keeps equals symmetric.
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this)) return false;
        return this.equalsFields((PenRecord2) obj);
    }

    /**
     * Hash code.
     *
     * @return Hash code value
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The cast keeps only the low 32 bits of the index. Indexes that differ only in higher
        // bits share a hash code, but equals still tells them apart.
        result = (result * 397) ^ ((int) this.ihPen);
        result = (result * 397) ^ (this.logPen != null ? this.logPen.hashCode() : 0);
        return result;
    }
}
