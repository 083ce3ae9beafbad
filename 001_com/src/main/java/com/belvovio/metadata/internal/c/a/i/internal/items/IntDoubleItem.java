package com.belvovio.metadata.internal.c.a.i.internal.items;

import com.belvovio.metadata.internal.core.port.imaging.SeekableStream;
import com.belvovio.metadata.internal.core.port.imaging.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.core.port.imaging.internal.records.EmfMetafile;
import com.belvovio.metadata.internal.core.port.imaging.internal.records.ItemId;

/**
 * Integer - Double item.
 * 
 */
public final class IntDoubleItem extends EmfMetafile {
    private int intValue; // 4 bytes
    private double doubleValue; // 8 bytes

    /**
     * Initializes a new instance of the {@link IntDoubleItem} class.
     * 
     * @param id
     *            Id
     */
    public IntDoubleItem(ItemId id) {
        // The default int value is the same number registered as "None" in LengthUnit.
        this(id, 0.0, 592342629);
    }

    /**
     * Initializes a new instance of the {@link IntDoubleItem} class.
     * 
     * @param id
     *            Id
     * @param value2
     *            Value for 8 bytes size element
     */
    public IntDoubleItem(ItemId id, double value2) {
        super(id);

        doubleValue = value2;
        // Without an explicit int value, the item takes the "None" unit number from LengthUnit.
        intValue = 592342629;
    }

    /**
     * Initializes a new instance of the {@link IntDoubleItem} class.
     * 
     * @param id
     *            Id
     * @param value2
     *            Value for 8 bytes size element
     * @param value1
     *            Value for 4 bytes size element
     */
    public IntDoubleItem(ItemId id, double value2, int value1) {
        super(id);

        doubleValue = value2;
        intValue = value1;
    }

    /**
     * Creates an IntDoubleItem object.
     * 
     * @param id
     *            Identifier of Property.
     * @param value1
     *            Value. [4 byte]
     * @param value2
     *            Value. [8 bytes]
     * @return Returns new IntDoubleItem object.
     */
    public final static IntDoubleItem create(ItemId id, int value1, double value2) {
        // Built through the one-argument constructor, which first sets the "None" unit and 0.0;
        // both are then overwritten.
        IntDoubleItem retval = new IntDoubleItem(id);
        retval.intValue = value1;
        retval.doubleValue = value2;

        return retval;
    }

    /**
     * Gets the One integer data.
     * 
     * @return The One integer data.
     */
    public final int getIntValue() {
        return intValue;
    }

    /**
     * Sets the One integer data.
     * 
     * @param value
     *            The One integer data.
     */
    public final void setIntValue(int value) {
        intValue = value;
    }

    /**
     * Gets the Second double data.
     * 
     * @return The value.
     */
    public final double getDoubleValue() {
        return doubleValue;
    }

    /**
     * Sets the Second double data.
     * 
     * @param value
     *            The value.
     */
    public final void setDoubleValue(double value) {
        doubleValue = value;
    }

    @Override
    public int getSize() {
        // Four bytes for the int and eight for the double, written in that order.
        return (getBaseSize() + 4 + 8);
    }

    @Override
    protected void writeBody(SeekableStream stream) {
        stream.write(ByteConverter.getBytes(1433302086)); // UntF
        // The int goes first, before the double; readers depend on this order.
        stream.write(ByteConverter.getBytes(intValue));
        stream.write(ByteConverter.getBytes(doubleValue));
    }
}
