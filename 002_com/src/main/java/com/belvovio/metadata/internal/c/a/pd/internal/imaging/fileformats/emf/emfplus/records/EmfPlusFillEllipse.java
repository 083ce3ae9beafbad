package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;

/// <summary>
/// Specifies an ellipse and fills its interior.
/// </summary>
public final class EmfPlusFillEllipse extends EmfPlusDrawingRecordType {
    private int brushId;
    private RectangleF rectData = new RectangleF();

    /**
     * Initializes a new instance of the <see cref="EmfPlusFillEllipse"/> class.
     * @param previousRecord The previous record.
     */
    public EmfPlusFillEllipse(EmfPlusRecord previousRecord) {
        super(previousRecord);
    }

    /**
     * Gets the EmfPlusFillEllipse.isColor.
     */
    public boolean isColor() {
        // Bit 15 marks the brush as a color value. This class also has no objectId accessors.
        return isFlagSet(15);
    }

    /**
     * Sets the EmfPlusFillEllipse.isColor.
     */
    public void setColor(boolean value) {
        setFlag(15, value);
    }

    /**
     * Gets The EmfPlusFillEllipse.isCompressed.
     */
    public boolean isCompressed() {
        return isFlagSet(14);
    }

    /**
     * Sets The EmfPlusFillEllipse.isCompressed.
     */
    public void setCompressed(boolean value) {
        setFlag(14, value);
    }

    /**
     * Gets The EmfPlusFillEllipse.brushId
     */
    public int getBrushId() {
        return brushId;
    }

    /**
     * Sets  The EmfPlusFillEllipse.brushId
     */
    public void setBrushId(int brushId) {
        this.brushId = brushId;
    }

    /**
     * Gets The EmfPlusFillEllipse.rectData
     */
    public RectangleF getRectData() {
        return rectData;
    }

    /**
     * Sets The EmfPlusFillEllipse.rectData
     */
    public void setRectData(RectangleF rectData) {
        // Copies into the owned rectangle, so the argument can be reused afterwards.
        rectData.CloneTo(this.rectData);
    }
}
