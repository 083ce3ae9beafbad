package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;

/// <summary>
/// Fills the interior of a polygon defined by an array of points specified by LPPointF objects.
/// </summary>
public final class EmfPlusFillPolygon extends EmfPlusDrawingRecordType {
    private int brushId;

    /**
     * Gets the point data.
     */
    private PointF[] pointData;

    /**
     * Initializes a new instance of the <see cref="EmfPlusFillPolygon"/> class.
     * @param previousRecord The previous record.
     */
    public EmfPlusFillPolygon(EmfPlusRecord previousRecord) {
        super(previousRecord);
    }

    /**
     * Gets the EmfPlusFillPolygon.isColor.
     */
    public boolean isColor() {
        return isFlagSet(15);
    }

    /**
     * Sets the EmfPlusFillPolygon.isColor.
     */
    public void setColor(boolean isColor) {
        setFlag(15, isColor);
    }

    /**
     * Gets the EmfPlusFillPolygon.isCompressed.
     */
    public boolean isCompressed() {
        return isFlagSet(14);
    }

    /**
     * Sets the EmfPlusFillPolygon.isCompressed.
     */
    public void setCompressed(boolean isCompressed) {
        setFlag(14, isCompressed);
    }

    /**
     * Gets the EmfPlusFillPolygon.isRelative.
     */
    public boolean isRelative() {
        return isFlagSet(11);
    }

    /**
     * Sets the EmfPlusFillPolygon.isRelative.
     */
    public void setRelative(boolean isRelative) {
        setFlag(11, isRelative);
    }

    /**
     * Gets the brush identifier.
     */
    public int getBrushId() {
        return this.brushId;
    }

    /**
     * Sets the brush identifier.
     */
    public void setBrushId(int brushId) {
        this.brushId = brushId;
    }

    /**
     * Gets the vertices data.
     */
    public PointF[] getPointData() {
        return this.pointData;
    }

    /**
     * Sets the vertices data.
     */
    public void setPointData(PointF[] pointData) {
        // Stores the caller's array as given, without copying it.
        this.pointData = pointData;
    }
}
