package com.belvovio.metadata.internal.c.a.i.internal.items;

import com.belvovio.metadata.internal.core.port.imaging.SeekableStream;
import com.belvovio.metadata.internal.core.port.imaging.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.core.port.imaging.internal.records.EmfMetafile;
import com.belvovio.metadata.internal.core.port.imaging.internal.records.ItemId;

/**
 * Boolean item.
 * 
 */
public final class BooleanItem extends EmfMetafile {
    private boolean flag; // 1 byte

    /**
     * Initializes a new instance of the {@link BooleanItem} class.
     * 
     * @param id
     *            Identifier of Property
     */
    public BooleanItem(ItemId id) {
        this(id, false);
    }

    /**
     * Initializes a new instance of the {@link BooleanItem} class.
     * 
     * @param id
     *            Identifier of Property
     * @param flag
     *            Flag. [1 byte]
     */
    public BooleanItem(ItemId id, boolean flag) {
        super(id);

        this.flag = flag;
    }

    /**
     * Creates an BooleanItem object.
     * 
     * @param id
     *            Identifier of Property.
     * @param flag
     *            Flag. [1 byte]
     * @return Returns new BooleanItem object.
     */
    public final static BooleanItem create(ItemId id, boolean flag) {
        // Same result as the two-argument constructor; the flag is set after construction.
        BooleanItem retval = new BooleanItem(id);
        retval.flag = flag;
        return retval;
    }

    /**
     * Gets the flag.
     * 
     * @return The flag.
     */
    public final boolean getFlag() {
        return flag;
    }

    /**
     * Sets the flag.
     * 
     * @param value
     *            The flag.
     */
    public final void setFlag(boolean value) {
        flag = value;
    }

    @Override
    public int getSize() {
        // One byte for the flag on top of the base size; the four-byte type tag written in
        // writeBody must be part of getBaseSize for the sizes to match.
        return getBaseSize() + 1;
    }

    @Override
    protected void writeBody(SeekableStream stream) {
        stream.write(ByteConverter.getBytes(1651470188)); // bool
        // The flag is stored as one byte: 1 for true, 0 for false.
        stream.writeByte((flag) ? (byte) 1 : (byte) 0);
    }
}
