/*
 * Describes a Bézier-drawing record: a point array held by reference, plus two separate flag bits,
 * 14 for compressed and 11 for relative.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;

public final class EmfPlusDrawBeziers
        extends EmfPlusDrawingRecordType {
    private PointF[] pointData;

    public EmfPlusDrawBeziers(EmfPlusRecord baseRecord) {
        super(baseRecord);
    }

    public boolean getCompressed() {
        return this.isFlagSet(14);
    }

    public void setCompressed(boolean value) {
        this.setFlag(14, value);
    }

    public boolean getRelative() {
        return this.isFlagSet(11);
    }

    public void setRelative(boolean value) {
        this.setFlag(11, value);
    }

    public byte getObjectId() {
        return super.getObjectIdByte();
    }

    public void setObjectId(byte value) {
        super.setObjectIdByte(value);
    }

    /**
     * The stored array is returned as is, and nothing checks it against the compressed or relative
     * flags.
     */
    public PointF[] getPointData() {
        return this.pointData;
    }

    public void setPointData(PointF[] value) {
        this.pointData = value;
    }
}
