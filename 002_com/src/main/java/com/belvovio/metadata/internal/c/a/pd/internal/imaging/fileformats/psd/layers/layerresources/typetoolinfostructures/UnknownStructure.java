/*
 * Keeps an entry of any type key as raw bytes, so it can be written back with its key and body
 * unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.ClassID;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.OSTypeStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.ByteConverter;

public final class UnknownStructure extends OSTypeStructure {
    /**
     * Set once in the constructor, then returned by getKey and written as the first bytes of the
     * body.
     */
    private final int key;
    private byte[] data;

    public UnknownStructure(ClassID name, int key) {
        super(name);
        this.key = key;
    }

    @Override
    public int getKey() {
        return this.key;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    @Override
    public int getLength() {
        // There is no length prefix, so only the header and the raw bytes are counted, and null
        // data counts as zero.
        int baseLength = this.getHeaderLength();
        if (this.data != null) {
            baseLength += this.data.length;
        }

        return baseLength;
    }

    @Override
    protected void saveBody(StreamContainer container) {
        container.write(ByteConverter.toBytes(this.key));
        // The bytes follow the key directly with no length field, so they must already carry
        // whatever framing the format needs.
        container.write(this.data);
    }
}
