/*
 * Describes a closed-curve drawing record: a tension value, a point array, flag bits 14 and 11 for
 * the compressed and relative settings, and an object id byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;

public final class EmfPlusDrawClosedCurve
        extends EmfPlusDrawingRecordType {
    private float tension;
    private PointF[] pointData;

    public EmfPlusDrawClosedCurve(EmfPlusRecord baseRecord) {
        super(baseRecord);
    }

    public byte getObjectId() {
        return super.getObjectIdByte();
    }

    public void setObjectId(byte value) {
        super.setObjectIdByte(value);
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

    /**
     * Any float is accepted, including negative or NaN values; no range is enforced here.
     */
    public float getTension() {
        return tension;
    }

    public void setTension(float tension) {
        this.tension = tension;
    }

    /**
     * Returns the same array reference given to the setter, so edits to it show through.
     */
    public PointF[] getPointData() {
        return pointData;
    }

    public void setPointData(PointF[] pointData) {
        this.pointData = pointData;
    }
}
