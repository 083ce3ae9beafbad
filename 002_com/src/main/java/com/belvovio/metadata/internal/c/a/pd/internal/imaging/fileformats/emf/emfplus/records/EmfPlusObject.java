package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects.EmfPlusGraphicsObjectType;

/// <summary>
/// EmfPlusObject holds a graphics object together with its type and identifier.
/// </summary>
public final class EmfPlusObject extends EmfPlusObjectRecordType {
    private int totalObjectSize;
    private EmfPlusGraphicsObjectType objectData;

    /**
     * Initializes a new instance of the <see cref="EmfPlusObject" /> class.
     * @param previousRecord The previous record.
     */
    public EmfPlusObject(EmfPlusRecord previousRecord) {
        super(previousRecord);
        setType((short) 16392);
    }

    /**
     * Gets the EmfPlusObject.isContinuable.
     */
    public boolean isContinuable() {
        // Bit 15 is the continuable flag, and it shares the upper byte with the object type.
        return isFlagSet(15);
    }

    /**
     * Sets the EmfPlusObject.isContinuable.
     */
    public void setContinuable(boolean value) {
        setFlag(15, value);
    }

    /**
     * Gets the EmfPlusObject.objectType.
     */
    public byte getObjectType() {
        // The mask 32512 is 0x7F00, bits 8 to 14. The object type is those 7 bits shifted down, so
        // the result ranges from 0 to 127.
        return (byte) ((getFlags() & 32512) >> 8);
    }

    /**
     * Sets the EmfPlusObject.objectType.
     */
    public void setObjectType(byte value) {
        // Clears the type bits before setting them so that no old type bits remain. Bit 15, the
        // continuable flag, and the low byte are kept.
        setFlags((short) (getFlags() & ~32512));
        // Shifts the value into bits 8 to 15. Because the mask is not applied here, a value with
        // its high bit set also sets bit 15, the continuable flag.
        setFlags((short) (getFlags() | (short) ((value & 255) << 8 & 65535)));
    }

    /**
     * Gets the EmfPlusObject.objectId.
     */
    public byte getObjectId() {
        return getObjectIdByte();
    }

    /**
     * Sets the EmfPlusObject.objectId.
     */
    public void setObjectId(byte value) {
        setObjectIdByte(value);
    }


    /**
     * Gets the EmfPlusObject.totalObjectSize.
     */
    public int getTotalObjectSize() {
        return this.totalObjectSize;
    }

    /**
     * Sets the EmfPlusObject.totalObjectSize.
     */
    public void setTotalObjectSize(int totalObjectSize) {
        this.totalObjectSize = totalObjectSize;
    }

    /**
     * Gets the EmfPlusObject.objectData.
     */
    public EmfPlusGraphicsObjectType getObjectData() {
        return this.objectData;
    }

    /**
     * Sets the EmfPlusObject.objectData.
     */
    public void setObjectData(EmfPlusGraphicsObjectType objectData) {
        this.objectData = objectData;
    }
}
