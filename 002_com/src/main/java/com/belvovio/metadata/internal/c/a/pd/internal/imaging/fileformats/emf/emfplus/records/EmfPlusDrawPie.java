package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;

/// <summary>
/// Specifies an outlined portion of the interior of an ellipse.
/// </summary>
public final class EmfPlusDrawPie extends EmfPlusDrawingRecordType {
    private float startAngle;
    private float sweepAngle;
    private RectangleF rectData = new RectangleF();

    /**
     * Initializes a new instance of the <see cref="EmfPlusDrawPie"/> class.
     * @param previousRecord The previous record.
     */
    public EmfPlusDrawPie(EmfPlusRecord previousRecord) {
        super(previousRecord);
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
     * Gets The EmfPlusDrawingRecordType.objectId.
     */
    public byte getObjectId() {
        return getObjectIdByte();
    }

    /**
     * Sets The EmfPlusDrawingRecordType.objectId.
     */
    public void setObjectId(byte value) {
        setObjectIdByte(value);
    }

    /**
     * Gets the starting angle of the arc, in degrees measured clockwise from the x-axis.
     */
    public float getStartAngle() {
        return this.startAngle;
    }

    /**
     * Sets the starting angle of the arc, in degrees measured clockwise from the x-axis.
     */
    public void setStartAngle(float startAngle) {
        // Accepts the half-open range from 0 up to but not including 360, so 360.0 throws and
        // 359.9 passes. NaN passes because both comparisons are false.
        if (startAngle < 0.0f || startAngle >= 360.0f) {
            throw new ArgumentOutOfRangeException("value");
        }

        this.startAngle = startAngle;
    }

    /**
     * Gets the angle swept clockwise, in degrees, starting from start-angle.
     */
    public float getSweepAngle() {
        return this.sweepAngle;
    }

    /**
     * Sets the angle swept clockwise, in degrees, starting from start-angle.
     */
    public void setSweepAngle(float sweepAngle) {
        // Both ends are inclusive, so -360 and 360 are both accepted for a full turn in either
        // direction. NaN also passes.
        if (sweepAngle < -360.0f || sweepAngle > 360.0f) {
            throw new ArgumentOutOfRangeException("value");
        }

        this.sweepAngle = sweepAngle;
    }

    /**
     * Gets the EmfPlusDrawPie.rectData.
     */
    public RectangleF getRectData() {
        // Returns the live rectangle; setRectData copies into this same object.
        return rectData;
    }

    /**
     * Sets the EmfPlusDrawPie.rectData.
     */
    public void setRectData(RectangleF rectData) {
        rectData.CloneTo(this.rectData);
    }
}
