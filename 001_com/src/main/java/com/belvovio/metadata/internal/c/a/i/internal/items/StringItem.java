package com.belvovio.metadata.internal.c.a.i.internal.items;

import com.belvovio.metadata.internal.core.port.imaging.SeekableStream;
import com.belvovio.metadata.internal.core.port.imaging.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.core.port.imaging.internal.records.EmfMetafile;
import com.belvovio.metadata.internal.core.port.imaging.internal.records.ItemId;
import com.belvovio.metadata.internal.core.port.imaging.internal.strings.StringCodec;

/**
 * String item.
 * 
 */
public final class StringItem extends EmfMetafile {
    private String value;

    /**
     * Initializes a new instance of the {@link StringItem} class.
     * 
     * @param id
     *            Id
     */
    public StringItem(ItemId id) {
        super(id);
    }

    /**
     * Initializes a new instance of the {@link StringItem} class.
     * 
     * @param id
     *            Id
     * @param value
     *            String
     */
    public StringItem(ItemId id, String value) {
        super(id);

        this.value = value;
    }

    /**
     * Creates new StringItem object.
     * 
     * @param id
     *            Identifier
     * @param value
     *            String
     * @return Returns new StringItem object
     */
    public final static StringItem create(ItemId id, String value) {
        StringItem retval = new StringItem(id);
        retval.value = value;
        return retval;
    }

    /**
     * Gets the value.
     * 
     * @return The value.
     */
    public final String getValue() {
        return value;
    }

    /**
     * Sets the value.
     * 
     * @param value
     *            The value.
     */
    public final void setValue(String value) {
        this.value = value;
    }

    @Override
    public int getSize() {
        // Size follows StringCodec, so the value's encoded length, not its character count, sets
        // the size.
        return getBaseSize() + StringCodec.getSize(value);
    }

    @Override
    protected void writeBody(SeekableStream stream) {
        // Header
        stream.write(ByteConverter.getBytes(1413830740)); // TEXT

        // Content
        StringCodec.write(stream, value);
    }
}
