/*
 * Holds an IntPoint named brush, an offset and two float coordinates for an ellipse record, with
 * equals and hashCode over the same four fields after the base ones.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntPoint;
import com.belvovio.metadata.internal.ported.library.core.ms.System.FloatChecks;
import com.belvovio.metadata.internal.ported.library.core.ms.System.ObjectUtil;

public class EllipseRecord extends RecordBase {
    /**
     * Unlike the neighbouring records, this brush is an IntPoint, not an IntRect, so callers set
     * it with a point value.
     */
    private IntPoint brush;
    private long offset;
    private float startX;
    private float startY;

    public EllipseRecord(EmfRecord source) {
        super(source);
    }

    public final IntPoint getBrush() {
        return brush;
    }

    public final void setBrush(IntPoint value) {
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

    /**
     * Float coordinates are compared with FloatChecks.equalFloats rather than ==.
     */
    protected final boolean equalsFields(EllipseRecord other) {
        return super.equalsBaseFields(other)
                && ObjectUtil.equalObjects(brush, other.brush)
                && offset == other.offset
                && FloatChecks.equalFloats(startX, other.startX)
                && FloatChecks.equalFloats(startY, other.startY);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectUtil.classOf(obj) != ObjectUtil.classOf(this)) {
            return false;
        }

        return equalsFields((EllipseRecord) obj);
    }

    @Override
    public int hashCode() {
        // Example fold with a base hash of 1, a null brush and offset 3: 1 * 397 XOR 0 = 397, then
        // 397 * 397 = 157609, and 157609 XOR 3 = 157610.
        int result = super.hashCode();
        result = (result * 397) ^ (brush == null ? 0 : brush.hashCode());
        result = (result * 397) ^ (int) offset;
        result = (result * 397) ^ FloatChecks.hashFloat(startX);
        result = (result * 397) ^ FloatChecks.hashFloat(startY);
        return result;
    }
}
