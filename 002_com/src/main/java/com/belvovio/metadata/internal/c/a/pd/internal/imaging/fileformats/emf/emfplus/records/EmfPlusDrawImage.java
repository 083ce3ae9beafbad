package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;

/// <summary>
/// Specifies an image to draw, with its source area and destination rectangle.
/// </summary>
public final class EmfPlusDrawImage extends EmfPlusDrawingRecordType {
    private int imageAttributesId;
    /**
     * Gets the Rectangle.
     */
    private RectangleF rectData = new RectangleF();
    /**
     * Gets area of the original image that should be displayed. This area is expressed in terms of the coordinate system specified by the Source Unit Property Setter.
     */
    private RectangleF srcRect = new RectangleF();
    /**
     * Gets the value specifying units of measure associated with the source rectangle
     */
    private int srcUnit;

    /**
     * Initializes a new instance of the <see cref="EmfPlusDrawImage"/> class.
     * @param previousRecord The previous record.
     */
    public EmfPlusDrawImage(EmfPlusRecord previousRecord) {
        super(previousRecord);
        // The type code is fixed at construction, so every instance reports the same record type
        // whatever the caller sets afterwards.
        setType((short) 16410);
    }

    /**
     * Gets the EmfPlusRecord.isCompressed.
     */
    public boolean getCompressed() {
        // Bit 14 of the record flags holds the compressed marker; this class and the other records
        // here use the same bit for it.
        return isFlagSet(14);
    }

    /**
     * Sets the EmfPlusRecord.isCompressed.
     */
    public void setCompressed(boolean value) {
        setFlag(14, value);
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
     * Gets the EmfPlusDrawImage.imageAttributesId.
     */
    public int getImageAttributesId() {
        return this.imageAttributesId;
    }

    /**
     * Sets the EmfPlusDrawImage.imageAttributesId.
     */
    public void setImageAttributesId(int imageAttributesId) {
        this.imageAttributesId = imageAttributesId;
    }

    /**
     * Gets the EmfPlusDrawImage.rectData.
     */
    public RectangleF getRectData() {
        // Returns the live rectangle, so changes made through it change this record.
        return rectData;
    }

    /**
     * Sets the EmfPlusDrawImage.rectData.
     */
    public void setRectData(RectangleF rectData) {
        // Copies the fields into the existing rectangle, so later changes to the argument do not
        // reach this record. A null argument throws before anything is copied.
        rectData.CloneTo(this.rectData);
    }

    /**
     * Gets the EmfPlusDrawImage.srcRect.
     */
    public RectangleF getSrcRect() {
        // Returns the live source rectangle rather than a copy.
        return srcRect;
    }

    /**
     * Sets the EmfPlusDrawImage.srcRect.
     */
    public void setSrcRect(RectangleF srcRect) {
        // Copies into the owned source rectangle, the same way as setRectData.
        srcRect.CloneTo(this.srcRect);
    }

    /**
     * Gets the EmfPlusDrawImage.srcUnit.
     */
    public int getSrcUnit() {
        return srcUnit;
    }

    /**
     * Sets the EmfPlusDrawImage.srcUnit.
     */
    public void setSrcUnit(int srcUnit) {
        this.srcUnit = srcUnit;
    }
}
