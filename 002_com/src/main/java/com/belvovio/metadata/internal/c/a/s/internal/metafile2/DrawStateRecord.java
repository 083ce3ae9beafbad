/*
 * Keeps three values read for a draw-state record, a rectangle for the pen and points for the
 * brush and the palette, and compares and hashes them together with the fields of RecordBase. Any
 * of the three may be null; hashCode then uses 0 for that field.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectHelper;

public class DrawStateRecord extends RecordBase {
    private IntRect pen;

    private IntPoint brush;

    private IntPoint palette;

    public DrawStateRecord(EmfRecord header) {
        super(header);
    }

    public final IntRect getPen() {
        return this.pen;
    }

    public final void setPen(IntRect value) {
        this.pen = value;
    }

    public final IntPoint getBrush() {
        return this.brush;
    }

    public final void setBrush(IntPoint value) {
        this.brush = value;
    }

    public final IntPoint getPalette() {
        return this.palette;
    }

    public final void setPalette(IntPoint value) {
        this.palette = value;
    }

    protected final boolean isEqualTo(DrawStateRecord other) {
        return super.equalsRecordBase(other)
                && ObjectHelper.equalsValues(this.pen, other.pen)
                && ObjectHelper.equalsValues(this.brush, other.brush)
                && ObjectHelper.equalsValues(this.palette, other.palette);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }

        // Only objects of exactly this runtime class reach isEqualTo, which is what makes the cast
        // below valid.
        if (ObjectHelper.getType(obj) != ObjectHelper.getType(this)) {
            return false;
        }

        return this.isEqualTo((DrawStateRecord) obj);
    }

    @Override
    public int hashCode() {
        // Pen, brush and palette are mixed in that order, and each step multiplies the running
        // hash by 397 before the XOR, so swapping the brush and palette values usually changes the
        // result.
        return ((((super.hashCode() * 397) ^ (this.pen != null ? this.pen.hashCode() : 0)) * 397)
                ^ (this.brush != null ? this.brush.hashCode() : 0)) * 397
                ^ (this.palette != null ? this.palette.hashCode() : 0);
    }
}
