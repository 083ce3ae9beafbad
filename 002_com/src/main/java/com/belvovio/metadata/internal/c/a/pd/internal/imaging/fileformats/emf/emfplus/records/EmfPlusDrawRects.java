package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;

/// <summary>
/// Specifies a set of rectangles.
/// </summary>
public final class EmfPlusDrawRects extends EmfPlusDrawingRecordType {
    /**
     * Gets EmfPlusDrawRects rectangles data array.
     */
    private RectangleF[] rectData;

    /**
     * Initializes a new instance of the <see cref="EmfPlusDrawRects"/> class.
     * @param previousRecord The previous record
     */
    public EmfPlusDrawRects(EmfPlusRecord previousRecord) {
        super(previousRecord);
    }

    /**
     * Gets The EmfPlusDrawRects.isCompressed..
     */
    public boolean getCompressed() {
        return isFlagSet(14);
    }

    /**
     * Sets The EmfPlusDrawRects.isCompressed..
     */
    public void setCompressed(boolean value) {
        setFlag(14, value);
    }

    /**
     * Gets The EmfPlusDrawRects.objectId.
     */
    public byte getObjectId() {
        return getObjectIdByte();
    }

    /**
     * Sets The EmfPlusDrawRects.objectId.
     */
    public void setObjectId(byte value) {
        setObjectIdByte(value);
    }

    /**
     * Gets the EmfPlusDrawRects.rectData.
     */
    public RectangleF[] getRectData() {
        // Returns the stored array itself, not a copy.
        return this.rectData;
    }

    /**
     * Set the EmfPlusDrawRects.rectData.
     */
    public void setRectData(RectangleF[] rectData) {
        // Stores the caller's array as given, without copying it.
        this.rectData = rectData;
    }
}
