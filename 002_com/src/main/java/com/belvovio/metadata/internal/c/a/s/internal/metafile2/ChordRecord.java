/*
 * Holds a rectangle, an offset, two float coordinates and an ExtTextRecord named pen for a chord
 * record. Equality and the hash are derived from the same fields in the same order, after the base
 * fields.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect;
import com.belvovio.metadata.internal.emf.pen.ExtTextRecord;
import com.belvovio.metadata.internal.ported.library.core.ms.System.FloatChecks;
import com.belvovio.metadata.internal.ported.library.core.ms.System.ObjectUtil;

public class ChordRecord extends RecordBase {
    private IntRect brush;
    private long offset;
    private float startX;
    private float startY;
    private ExtTextRecord pen;

    public ChordRecord(EmfRecord source) {
        super(source);
    }

    public final IntRect getBrush() {
        return brush;
    }

    public final void setBrush(IntRect value) {
        brush = value;
    }

    public final long getOffset() {
        return offset;
    }

    public final void setOffset(long value) {
        offset = value;
    }

    public final float getStartX() {
        return startX;
    }

    public final void setStartX(float value) {
        startX = value;
    }

    public final float getStartY() {
        return startY;
    }

    public final void setStartY(float value) {
        startY = value;
    }

    public final ExtTextRecord getPen() {
        return pen;
    }

    public final void setPen(ExtTextRecord value) {
        pen = value;
    }

    /**
     * Floats go through FloatChecks.equalFloats instead of ==, and the pen, like the brush, goes
     * through ObjectUtil.equalObjects. The base fields are checked first, so a mismatch there
     * stops the chain early.
     */
    protected final boolean equalsFields(ChordRecord other) {
        return super.equalsBaseFields(other)
                && ObjectUtil.equalObjects(brush, other.brush)
                && offset == other.offset
                && FloatChecks.equalFloats(startX, other.startX)
                && FloatChecks.equalFloats(startY, other.startY)
                && ObjectUtil.equalObjects(pen, other.pen);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }
        // Only records of exactly the same class reach the cast below.
        if (ObjectUtil.classOf(obj) != ObjectUtil.classOf(this)) {
            return false;
        }

        return equalsFields((ChordRecord) obj);
    }

    @Override
    public int hashCode() {
        // Each step is result * 397 XOR the next field. Floats are hashed through
        // FloatChecks.hashFloat rather than by casting, and the long offset loses its high 32
        // bits.
        int result = super.hashCode();
        result = (result * 397) ^ (brush == null ? 0 : brush.hashCode());
        result = (result * 397) ^ (int) offset;
        result = (result * 397) ^ FloatChecks.hashFloat(startX);
        result = (result * 397) ^ FloatChecks.hashFloat(startY);
        result = (result * 397) ^ (pen == null ? 0 : pen.hashCode());
        return result;
    }
}
