package com.belvovio.metadata.internal.serialization.records;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ResourceName;

/**
 * Stores an unprocessed array of bytes.
 */
public final class ByteArrayRecord extends DescriptorItem {
    public static final int TYPE_ID = 1952740449; // "tdta"
    private byte[] data;

    public ByteArrayRecord(ResourceName key) {
        super(key);
    }

    /**
     * Gets the type identifier.
     */
    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    /**
     * Gets or sets the data.
     */
    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    /**
     * The size of the structure in bytes, when written out.
     */
    @Override
    public int getSize() {
        // The 4 bytes are the length prefix, written even when data is null; for example, 10 data
        // bytes give base size + 14.
        int result = getBaseSize() + 4;
        if (getData() != null)
            result = result + getData().length;
        return result;
    }

    /**
     * Writes the content.
     *
     * @param stream The stream.
     */
    @Override
    protected void writeContent(StreamContainer stream) {

        stream.write(ByteConverter.getBytes(TYPE_ID));
        // A null array is written as a zero length prefix, so null and empty data read back the
        // same.
        if (getData() != null) {
            // length-prefixed data
            stream.write(ByteConverter.getBytes(getData().length));
            stream.write(this.getData());
        } else {
            // zero length
            stream.write(new byte[4]);
        }
    }
}
