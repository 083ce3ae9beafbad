package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;

/// <summary>
/// Specifies that a bitmap image is to be scaled, positioned, and skewed to fit a parallelogram defined by three LPPointFs.
/// </summary>
public final class EmfPlusDrawImagePoints extends EmfPlusDrawingRecordType {
    private RectangleF srcRect = new RectangleF();
    private int imageAttributesId;
    private int srcUnit;
    private PointF[] pointData;

    /**
     * Initializes a new instance of the <see cref="EmfPlusDrawImagePoints"/> class.
     * @param previousRecord The previous record.
     */
    public EmfPlusDrawImagePoints(EmfPlusRecord previousRecord) {
        // No type code is set here, unlike EmfPlusDrawImage, so the type stays whatever the base
        // constructor leaves.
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
     * Gets a value specifying whether an effect is applied.
     */
    public boolean getApplyingAnEffect() {
        // Bit 13 marks that an effect is applied; the same bit means closed shape or winding in
        // other records.
        return isFlagSet(13);
    }

    /**
     * Sets a value specifying whether an effect is applied.
     */
    public void setApplyingAnEffect(boolean value) {
        setFlag(13, value);
    }

    /**
     * Gets a value specifying whether point data is relative.
     */
    public boolean getRelative() {
        // Bit 11 marks relative point data; the same bit is used for this in the other point-based
        // records.
        return isFlagSet(11);
    }

    /**
     * Sets a value specifying whether point data is relative.
     */
    public void setRelative(boolean value) {
        setFlag(11, value);
    }

    /**
     * Gets the EmfPlusDrawImagePoints.imageAttributesId.
     */
    public int getImageAttributesId() {
        return this.imageAttributesId;
    }

    /**
     * Sets the EmfPlusDrawImagePoints.imageAttributesId.
     */
    public void setImageAttributesId(int imageAttributesId) {
        this.imageAttributesId = imageAttributesId;
    }

    /**
     * Gets the EmfPlusDrawImagePoints.srcUnit.
     */
    public int getSrcUnit() {
        return this.srcUnit;
    }

    /**
     * Sets the EmfPlusDrawImagePoints.srcUnit.
     */
    public void setSrcUnit(int srcUnit) {
        this.srcUnit = srcUnit;
    }

    /**
     * Gets the EmfPlusDrawImagePoints.srcRect.
     */
    public RectangleF getSrcRect() {
        // Returns a copy, so callers cannot change the stored rectangle through it, unlike
        // EmfPlusDrawImage.getSrcRect.
        return srcRect.Clone();
    }

    /**
     * Sets the EmfPlusDrawImagePoints.srcRect.
     */
    public void setSrcRect(RectangleF srcRect) {
        // Replaces the field with a copy of the argument; a null argument throws here.
        this.srcRect = srcRect.Clone();
    }

    /**
     * Gets the EmfPlusDrawImagePoints.pointData.
     */
    public PointF[] getPointData() {
        // Returns the stored array itself; changes to its elements change this record.
        return this.pointData;
    }

    /**
     * Sets the EmfPlusDrawImagePoints.pointData.
     */
    public void setPointData(PointF[] pointData) {
        // Keeps the caller's array as given, with no copy and no length or null check.
        this.pointData = pointData;
    }
}
