package com.belvovio.metadata.internal.c.a.cd.internal.psd.warp;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.errors.ArgumentException2;

/**
 * Represents nvrt resource, which has no data.
 */
public class InvertResource extends RawDataResource {
    /**
     * The type code.
     */
    public static final int TYPE_CODE = 0x6e767274; // 'nvrt'
    /**
     * The expected data length.
     */
    static final int LENGTH = 0;

    public InvertResource() {
        setData(new byte[0]);
    }

    public InvertResource(byte[] data) {
        if (data == null) return;
        if (data.length != 0) throw new ArgumentException2("Wrong data length");
        setData(data);
    }

    @Override
    public int getKey() {
        return 0x6e767274;
    }

    @Override
    public int getLength() {
        return 0;
    }

    @Override
    public int getHeaderSize() {
        return 1;
    }

    /**
     * Writes this image Resource into stream {@code container}
     *
     * @param container                 Stream to write Resource into.
     * @param descriptorCompressionMode Layout mode of the written data.
     */
    @Override
    public void save(StreamContainer container, int descriptorCompressionMode) {
        saveHeader(container);
        container.write(getData());
    }
}
