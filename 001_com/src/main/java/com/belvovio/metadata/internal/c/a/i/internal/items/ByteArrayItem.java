package com.belvovio.metadata.internal.c.a.i.internal.items;

import com.belvovio.metadata.internal.core.port.imaging.SeekableStream;
import com.belvovio.metadata.internal.core.port.imaging.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.core.port.imaging.internal.records.EmfMetafile;
import com.belvovio.metadata.internal.core.port.imaging.internal.records.ItemId;

/**
 * Byte array item. The array can be an empty array of bytes or null.
 * 
 */
public final class ByteArrayItem extends EmfMetafile {
    /**
     * Data content: int Size; Size bytes Data;
     *
     */
    private byte[] data;

    /**
     * Initializes a new instance of the {@link ByteArrayItem} class.
     * 
     * @param itemId
     *            Identifier Property identifier.
     */
    public ByteArrayItem(ItemId itemId) {
        super(itemId);
    }

    /**
     * Gets the bytes.
     * 
     * @return The bytes.
     */
    public final byte[] getData() {
        return data;
    }

    /**
     * Sets the bytes.
     * 
     * @param value
     *            The bytes.
     */
    public final void setData(byte[] value) {
        data = value;
    }

    @Override
    public int getSize() {
        // Null data still takes the four-byte length prefix, written as 0.
        int size = getBaseSize();

        // Length prefix: 4 bytes
        size += 4;

        if (getData() != null) {
            size += getData().length;
        }

        return size;
    }

    @Override
    protected void writeBody(SeekableStream stream) {
        stream.write(ByteConverter.getBytes(1952740449)); // tdta

        if (getData() != null) {
            stream.write(ByteConverter.getBytes(getData().length));
            stream.write(getData());
        } else {
            // Four zero bytes: a length of 0 with no data following, the same as an empty array.
            stream.write(new byte[4]);
        }
    }
}
