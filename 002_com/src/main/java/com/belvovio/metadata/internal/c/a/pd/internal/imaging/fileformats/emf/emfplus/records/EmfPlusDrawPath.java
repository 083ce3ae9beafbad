package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;

/// <summary>
/// Specifies a sequence of lines and curves defined by a GraphicsPath object.
/// </summary>
public final class EmfPlusDrawPath extends EmfPlusDrawingRecordType {
    private int penId;
    /**
     * Initializes a new instance of the <see cref="EmfPlusDrawPath"/> class.
     * @param previousRecord The previous record.
     */
    public EmfPlusDrawPath(EmfPlusRecord previousRecord) {
        super(previousRecord);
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
     * Gets the EmfPlusDrawPath.penId.
     */
    public int getPenId() {
        return penId;
    }

    /**
     * Sets the EmfPlusDrawPath.penId.
     */
    public void setPenId(int penId) {
        // Only the upper bound is checked: 0x3F is 63, so 64 throws, while negative values are
        // accepted.
        if (penId > 0x3F) {
            throw new ArgumentOutOfRangeException("value");
        }

        this.penId = penId;
    }
}
