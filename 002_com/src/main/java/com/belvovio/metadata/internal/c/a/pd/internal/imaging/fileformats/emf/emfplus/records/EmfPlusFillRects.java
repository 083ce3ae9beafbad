package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;

/// <summary>
/// Fills a set of rectangles specified by Rectangle structures.
/// </summary>
public final class EmfPlusFillRects extends EmfPlusDrawingRecordType {
    private int brushId;

    /**
     * Gets the EmfPlusFillRects.rectData.
     */
    private RectangleF[] rectData;

    /**
     * Initializes a new instance of the <see cref="EmfPlusFillRects"/> class.
     * @param previousRecord The previous record.
     */
    public EmfPlusFillRects(EmfPlusRecord previousRecord) {
        super(previousRecord);
    }

    /**
     * Gets the EmfPlusFillRects.isColor.
     */
    public boolean isColor() {
        return isFlagSet(15);
    }

    /**
     * Sets the EmfPlusFillRects.isColor.
     */
    public void setColor(boolean value) {
        setFlag(15, value);
    }

    /**
     * Gets the EmfPlusFillRects.isCompressed.
     */
    public boolean getCompressed() {
        return isFlagSet(14);
    }

    /**
     * Sets the EmfPlusFillRects.isCompressed.
     */
    public void setCompressed(boolean value) {
        setFlag(14, value);
    }

    /**
     * Gets the EmfPlusFillRects.brushId.
     */
    public int getBrushId() {
        return this.brushId;
    }

    /**
     * Sets the EmfPlusFillRects.brushId.
     */
    public void setBrushId(int brushId) {
        this.brushId = brushId;
    }

    /**
     * Gets the EmfPlusFillRects.rectData.
     */
    public RectangleF[] getRectData() {
        return this.rectData;
    }

    /**
     * Sets the EmfPlusFillRects.rectData.
     */
    public void setRectData(RectangleF[] rectData) {
        // Stores the caller's array as given, without copying it.
        this.rectData = rectData;
    }
}
