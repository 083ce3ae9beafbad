package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;

/// <summary>
/// Specifies a sequence of connected lines.
/// </summary>
public final class EmfPlusDrawLines extends EmfPlusDrawingRecordType {
    /**
     * Gets the point data.
     */
    private PointF[] pointData;

    /**
     * Initializes a new instance of the <see cref="EmfPlusDrawLines"/> class.
     * @param previousRecord The previous record.
     */
    public EmfPlusDrawLines(EmfPlusRecord previousRecord) {
        super(previousRecord);
    }

    /**
     * Gets the EmfPlusDrawingRecordType.objectId.
     */
    public byte getObjectId() {
        return getObjectIdByte();
    }

    /**
     * Sets the EmfPlusDrawingRecordType.objectId.
     */
    public void setObjectId(byte value) {
        setObjectIdByte(value);
    }

    /**
     * Gets the EmfPlusRecord.isCompressed.
     */
    public boolean getCompressed() {
        return isFlagSet(14);
    }

    /**
     * Sets the EmfPlusRecord.isCompressed.
     */
    public void setCompressed(boolean value) {
        setFlag(14, value);
    }

    /**
     * Gets a value specifying whether the shape is relative.
     */
    public boolean getRelative() {
        return isFlagSet(11);
    }

    /**
     * Sets a value specifying whether the shape is relative.
     */
    public void setRelative(boolean value) {
        setFlag(11, value);
    }

    /**
     * Gets a value specifying whether the shape is a closed shape.
     */
    public boolean getClosedShape() {
        // Bit 13 here marks a closed shape; the same bit means something else in other records.
        return isFlagSet(13);
    }

    /**
     * Sets a value specifying whether the shape is a closed shape.
     */
    public void setClosedShape(boolean value) {
        setFlag(13, value);
    }

    /**
     * Gets the EmfPlusDrawLines.pointData.
     */
    public PointF[] getPointData() {
        // Returns the stored array itself, not a copy.
        return this.pointData;
    }

    /**
     * Sets the EmfPlusDrawLines.pointData.
     */
    public void setPointData(PointF[] pointData) {
        // Stores the caller's array as given; null and empty arrays are accepted.
        this.pointData = pointData;
    }
}
