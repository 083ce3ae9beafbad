package com.belvovio.metadata.internal.serialization.records;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ResourceName;

/**
 * Raw binary block.
 */
public final class RawRecord extends DescriptorItem {
    private final int typeId;
    private byte[] data;

    /**
     * Initializes a new instance of the {@link RawRecord} class.
     *
     * @param key    The key.
     * @param typeId Type Identifier.
     */
    public RawRecord(ResourceName key, int typeId) {

        super(key);
        // The type id is taken from the caller, so unknown record types can be written back with
        // their own id.
        this.typeId = typeId;
    }

    /**
     * Gets or sets the data block.
     */
    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    /**
     * Gets the type identifier.
     */
    @Override

    public int getTypeId() {
        return this.typeId;
    }

    /**
     * The size of the structure in bytes, when written out.
     */
    @Override

    public int getSize() {
        // No length prefix is counted, so the data must be self-delimiting for whatever reads this
        // type id.
        int result = getBaseSize();
        if (this.data != null)
            result = result + this.data.length;
        return result;
    }

    /**
     * Writes the content.
     *
     * @param stream The stream.
     */
    @Override

    protected void writeContent(StreamContainer stream) {

        stream.write(ByteConverter.getBytes(this.typeId));
        // Writes the data as is with no length; a null data array reaches stream.write unchanged.
        stream.write(this.data);
    }
}
