package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

/// <summary>
/// Fills the interior of a region using a specified brush.
/// </summary>
public final class EmfPlusFillRegion extends EmfPlusDrawingRecordType {
    private int brushId;

    /**
     * Initializes a new instance of the <see cref="EmfPlusFillRegion"/> class.
     * @param previousRecord The previous record.
     */
    public EmfPlusFillRegion(EmfPlusRecord previousRecord) {
        super(previousRecord);
    }

    /**
     * Gets  The EmfPlusDrawingRecordType.objectId.
     */
    public byte getObjectId() {
        return getObjectIdByte();
    }

    /**
     * Sets  The EmfPlusDrawingRecordType.objectId.
     */
    public void setObjectId(byte value) {
        setObjectIdByte(value);
    }

    /**
     * Gets  The EmfPlusFillRegion.isColor.
     */
    public boolean isColor() {
        // Bit 15 marks that brushId holds a color.
        return isFlagSet(15);
    }

    /**
     * Sets  The EmfPlusFillRegion.isColor.
     */
    public void setColor(boolean value) {
        setFlag(15, value);
    }

    /**
     * Gets the EmfPlusFillRegion.brushId.
     */
    public int getBrushId() {
        return this.brushId;
    }

    /**
     * Sets the EmfPlusFillRegion.brushId.
     */
    public void setBrushId(int brushId) {
        this.brushId = brushId;
    }
}
