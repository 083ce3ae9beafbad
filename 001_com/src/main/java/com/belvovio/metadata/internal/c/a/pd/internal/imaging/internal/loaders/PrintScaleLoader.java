/*
 * Reads a print scale record into a PrintScale block: a big-endian 16-bit style followed by three
 * big-endian 32-bit floats for x, y and scale.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders;

public class PrintScaleLoader implements com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ImageResourceLoader {
    /**
     * Two bytes of style plus three four-byte floats, ending at offset 13.
     */
    public static final int MIN_LENGTH = 14;

    @Override
    public int getId() {
        return 1062;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ImageResourceBlock parse(byte[] dataBytes) {
        final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.PrintScale resource = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.PrintScale();

        // Short payloads throw with the resource attached; longer ones are read only from the
        // front.
        if (dataBytes.length < MIN_LENGTH) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException("The PrintScale resource data is corrupted.", resource);
        }

        resource.setStyle(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readInt16(dataBytes, 0));
        // The floats sit right after the style with no padding, at offsets 2, 6 and 10.
        resource.setX(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readSingle(dataBytes, 2));
        resource.setY(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readSingle(dataBytes, 6));
        resource.setScale(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readSingle(dataBytes, 10));

        return resource;
    }
}
