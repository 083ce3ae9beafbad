package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;

/// <summary>
/// Specifies a closed cardinal spline and fills its interior using a specified brush.
/// </summary>
public final class EmfPlusFillClosedCurve extends EmfPlusDrawingRecordType {
    private int brushId;
    private float tension;

    /**
     * Gets the point data.
     */
    private PointF[] pointData;

    /**
     * Initializes a new instance of the <see cref="EmfPlusFillClosedCurve"/> class.
     * @param previousRecord The previous record.
     */
    public EmfPlusFillClosedCurve(EmfPlusRecord previousRecord) {
        super(previousRecord);
    }

    /**
     * Gets the EmfPlusFillClosedCurve.isColor.
     */
    public boolean isColor() {
        // Bit 15 marks that brushId is a color value rather than an object id.
        return isFlagSet(15);
    }

    /**
     * Sets the EmfPlusFillClosedCurve.isColor.
     */
    public void setColor(boolean value) {
        setFlag(15, value);
    }

    /**
     * Gets the EmfPlusFillClosedCurve.isCompressed.
     */
    public boolean getCompressed() {
        return isFlagSet(14);
    }

    /**
     * Sets the EmfPlusFillClosedCurve.isCompressed.
     */
    public void setCompressed(boolean value) {
        setFlag(14, value);
    }

    /**
     * Gets the EmfPlusFillClosedCurve.winding.
     */
    public boolean getWinding() {
        // Bit 13 selects winding fill for this record.
        return isFlagSet(13);
    }

    /**
     * Sets the EmfPlusFillClosedCurve.winding.
     */
    public void setWinding(boolean value) {
        setFlag(13, value);
    }

    /**
     * Gets a value specifying whether the point data is relative.
     */
    public boolean getRelative() {
        return isFlagSet(11);
    }

    /**
     * Sets a value specifying whether the point data is relative.
     */
    public void setRelative(boolean value) {
        setFlag(11, value);
    }

    /**
     * Gets the EmfPlusFillClosedCurve.brushId.
     */
    public int getBrushId() {
        return this.brushId;
    }

    /**
     * Sets the EmfPlusFillClosedCurve.brushId.
     */
    public void setBrushId(int brushId) {
        this.brushId = brushId;
    }

    /**
     * Gets the EmfPlusFillClosedCurve.tension.
     */
    public float getTension() {
        return this.tension;
    }

    /**
     * Sets the EmfPlusFillClosedCurve.tension.
     */
    public void setTension(float tension) {
        // Stored without a range check; negative values and NaN are accepted.
        this.tension = tension;
    }

    /**
     * Gets the EmfPlusFillClosedCurve.pointData.
     */
    public PointF[] getPointData() {
        return this.pointData;
    }

    /**
     * Sets the EmfPlusFillClosedCurve.pointData.
     */
    public void setPointData(PointF[] pointData) {
        // Stores the caller's array as given, without copying it.
        this.pointData = pointData;
    }
}
