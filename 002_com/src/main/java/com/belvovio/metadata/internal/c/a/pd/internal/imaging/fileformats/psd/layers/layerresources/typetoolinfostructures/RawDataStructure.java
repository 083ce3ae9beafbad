/*
 * Holds and writes an opaque block of bytes as a descriptor entry, framed by a 4-byte length so
 * the block can be any size.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.ClassID;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.OSTypeStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.ByteConverter;

public final class RawDataStructure extends OSTypeStructure {
    /**
     * Type key. getKey and saveBody use the same literal, so all three must stay equal.
     */
    public static final int STRUCTURE_KEY = 1952740449;
    /**
     * May be null, which getLength and saveBody both treat as an empty block.
     */
    private byte[] data;

    public RawDataStructure(ClassID name) {
        super(name);
    }

    @Override
    public int getKey() {
        return 1952740449;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    @Override
    public int getLength() {
        // The 4 is the length prefix, which is written even when data is null. A 10-byte array
        // gives the header length plus 14.
        int baseLength = this.getHeaderLength() + 4;
        if (this.getData() != null) {
            baseLength += this.getData().length;
        }

        return baseLength;
    }

    @Override
    protected void saveBody(StreamContainer container) {
        container.write(ByteConverter.toBytes(1952740449));
        if (this.getData() != null) {
            // The length goes first so the bytes that follow can be delimited.
            container.write(ByteConverter.toBytes(this.getData().length));
            container.write(this.getData());
        } else {
            // zero length when there is no data
            container.write(new byte[4]);
        }

    }
}
