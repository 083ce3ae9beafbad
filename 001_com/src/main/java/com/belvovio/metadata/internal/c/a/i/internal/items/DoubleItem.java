package com.belvovio.metadata.internal.c.a.i.internal.items;

import com.belvovio.metadata.internal.core.port.imaging.SeekableStream;
import com.belvovio.metadata.internal.core.port.imaging.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.core.port.imaging.internal.records.EmfMetafile;
import com.belvovio.metadata.internal.core.port.imaging.internal.records.ItemId;

/**
 * Double item.
 * 
 */
public final class DoubleItem extends EmfMetafile {
    private double value; // 8 bytes

    /**
     * Initializes a new instance of the {@link DoubleItem} class.
     * 
     * @param id
     *            Id
     */
    public DoubleItem(ItemId id) {
        this(id, 0.0);
    }

    /**
     * Initializes a new instance of the {@link DoubleItem} class.
     * 
     * @param id
     *            Id
     * @param value
     *            Value. [8 bytes]
     */
    public DoubleItem(ItemId id, double value) {
        super(id);
        this.value = value;
    }

    /**
     * Creates an DoubleItem object.
     * 
     * @param id
     *            Identifier of Property.
     * @param value
     *            Value. [8 bytes]
     * @return Returns new DoubleItem object.
     */
    public final static DoubleItem create(ItemId id, double value) {
        DoubleItem retval = new DoubleItem(id);
        retval.value = value;
        return retval;
    }

    /**
     * Gets the value.
     * 
     * @return The value.
     */
    public final double getValue() {
        return value;
    }

    /**
     * Sets the value.
     * 
     * @param value
     *            The value.
     */
    public final void setValue(double value) {
        this.value = value;
    }

    @Override
    public int getSize() {
        return getBaseSize() + 8;
    }

    @Override
    protected void writeBody(SeekableStream stream) {
        stream.write(ByteConverter.getBytes(1685026146)); // doub

        stream.write(ByteConverter.getBytes(value));
    }
}
