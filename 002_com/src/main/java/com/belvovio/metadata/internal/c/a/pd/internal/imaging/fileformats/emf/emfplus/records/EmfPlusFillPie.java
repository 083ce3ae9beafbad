package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;

/// <summary>
/// Specifies an elliptical arc and fills its interior.
/// </summary>
public final class EmfPlusFillPie extends EmfPlusDrawingRecordType {
    private int brushId;
    private float startAngle;
    private float sweepAngle;
    private RectangleF rectData = new RectangleF();

    /**
     * Initializes a new instance of the <see cref="EmfPlusFillPie"/> class.
     * @param previousRecord The previous record.
     */
    public EmfPlusFillPie(EmfPlusRecord previousRecord) {
        super(previousRecord);
    }

    /**
     * Gets the EmfPlusFillPie.isCompressed.
     */
    public boolean getCompressed() {
        return isFlagSet(14);
    }

    /**
     * Sets the EmfPlusFillPie.isCompressed.
     */
    public void setCompressed(boolean value) {
        setFlag(14, value);
    }

    /**
     * Gets the EmfPlusFillPie.isColor.
     */
    public boolean isColor() {
        return isFlagSet(15);
    }

    /**
     * Sets the EmfPlusFillPie.isColor.
     */
    public void setColor(boolean value) {
        setFlag(15, value);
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
        // Only negative values are rejected, so values of 360 or more are accepted, unlike
        // EmfPlusDrawPie.setStartAngle.
        if (startAngle < 0) {
            throw new ArgumentOutOfRangeException("value");
        }

        this.startAngle = startAngle;
    }

    /**
     * Gets the angle swept clockwise, in degrees, starting from EmfPlusFillPie.startAngle.
     */
    public float getSweepAngle() {
        return this.sweepAngle;
    }

    /**
     * Sets the angle swept clockwise, in degrees, starting from EmfPlusFillPie.startAngle.
     */
    public void setSweepAngle(float sweepAngle) {
        // Sweep angle has no range check here, unlike EmfPlusDrawPie.
        this.sweepAngle = sweepAngle;
    }

    /**
     * Gets the rectangle to fill.
     */
    public RectangleF getRectData() {
        return rectData;
    }

    /**
     * Sets The rectangle to fill.
     */
    public void setRectData(RectangleF rectData) {
        // Copies into the owned rectangle; a null argument throws.
        rectData.CloneTo(this.rectData);
    }

    /**
     * Gets the EmfPlusFillPie.brushId.
     */
    public int getBrushId() {
        return brushId;
    }

    /**
     * Sets the EmfPlusFillPie.brushId.
     */
    public void setBrushId(int brushId) {
        this.brushId = brushId;
    }
}
