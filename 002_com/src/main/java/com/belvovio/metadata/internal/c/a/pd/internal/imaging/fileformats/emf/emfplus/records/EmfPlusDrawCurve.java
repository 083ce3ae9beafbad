/*
 * Describes an open-curve drawing record with a segment count, a tension and a point array, plus
 * flag bit 14 for compressed points.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;

public final class EmfPlusDrawCurve
        extends EmfPlusDrawingRecordType {
    private int numSegments;
    private float tension;
    private PointF[] pointData;

    public EmfPlusDrawCurve(EmfPlusRecord baseRecord) {
        super(baseRecord);
    }

    public boolean getCompressed() {
        return this.isFlagSet(14);
    }

    public void setCompressed(boolean value) {
        this.setFlag(14, value);
    }

    public byte getObjectId() {
        return super.getObjectIdByte();
    }

    public void setObjectId(byte value) {
        super.setObjectIdByte(value);
    }

    public float getTension() {
        return this.tension;
    }

    public void setTension(float value) {
        this.tension = value;
    }

    /**
     * numSegments is stored on its own; nothing here checks it against the length of pointData or
     * against zero.
     */
    public int getNumSegments() {
        return this.numSegments;
    }

    public void setNumSegments(int value) {
        this.numSegments = value;
    }

    /**
     * Returns the array last set, or null if none has been set.
     */
    public PointF[] getPointData() {
        return this.pointData;
    }

    public void setPointData(PointF[] value) {
        this.pointData = value;
    }
}
