package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

/// <summary>
/// Fills the interior of a path saved as a GraphicsPath object and uses a specified brush to define its fill pattern.
/// </summary>
public final class EmfPlusFillPath extends EmfPlusDrawingRecordType {
    private int brushId;

    /**
     * Initializes a new instance of the <see cref="EmfPlusFillPath"/> class.
     * @param previousRecord The previous record.
     */
    public EmfPlusFillPath(EmfPlusRecord previousRecord) {
        super(previousRecord);
    }

    /**
     * Gets the EmfPlusFillPath.isColor.
     */
    public boolean isColor() {
        // Bit 15 marks that brushId holds a color.
        return isFlagSet(15);
    }

    /**
     * Sets the EmfPlusFillPath.isColor.
     */
    public void setColor(boolean value) {
        setFlag(15, value);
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
     * Gets The EmfPlusFillPath.brushId
     */
    public int getBrushId() {
        return brushId;
    }

    /**
     * Sets The EmfPlusFillPath.brushId
     */
    public void setBrushId(int brushId) {
        this.brushId = brushId;
    }
}
