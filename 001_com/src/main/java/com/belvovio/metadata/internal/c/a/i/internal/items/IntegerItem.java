package com.belvovio.metadata.internal.c.a.i.internal.items;

import com.belvovio.metadata.internal.core.port.imaging.SeekableStream;
import com.belvovio.metadata.internal.core.port.imaging.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.core.port.imaging.internal.records.EmfMetafile;
import com.belvovio.metadata.internal.core.port.imaging.internal.records.ItemId;

/**
 * Integer item.
 * 
 */
public final class IntegerItem extends EmfMetafile {
    private int value; // 4 bytes

    /**
     * Initializes a new instance of the {@link IntegerItem} class.
     * 
     * @param id
     *            Id
     */
    public IntegerItem(ItemId id) {
        this(id, 0);
    }

    /**
     * Initializes a new instance of the {@link IntegerItem} class.
     * 
     * @param id
     *            Id
     * @param value
     *            Value. [4 bytes]
     */
    public IntegerItem(ItemId id, int value) {
        super(id);
        this.value = value;
    }

    /**
     * Creates an IntegerItem object.
     * 
     * @param id
     *            Identifier of Property.
     * @param value
     *            Value. [4 bytes]
     * @return Returns new IntegerItem object.
     */
    public final static IntegerItem create(ItemId id, int value) {
        IntegerItem retval = new IntegerItem(id);
        retval.value = value;
        return retval;
    }

    /**
     * Gets the value.
     * 
     * @return The value.
     */
    public final int getValue() {
        return value;
    }

    /**
     * Sets the value.
     * 
     * @param value
     *            The value.
     */
    public final void setValue(int value) {
        this.value = value;
    }

    @Override
    public int getSize() {
        return getBaseSize() + 4;
    }

    @Override
    protected void writeBody(SeekableStream stream) {
        stream.write(ByteConverter.getBytes(1819242087)); // long

        stream.write(ByteConverter.getBytes(value));
    }
}
