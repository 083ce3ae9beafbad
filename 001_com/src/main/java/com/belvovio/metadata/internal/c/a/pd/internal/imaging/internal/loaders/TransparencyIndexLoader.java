/*
 * Reads one big-endian 16-bit index into a TransparencyIndex block from a payload that must be
 * exactly two bytes long.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders;

public class TransparencyIndexLoader implements com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ImageResourceLoader {
    /**
     * Used as the exact required size, not only as a lower bound.
     */
    public static final int MIN_LENGTH = 2;

    @Override
    public int getId() {
        return 1047;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ImageResourceBlock parse(byte[] dataBytes) {
        final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.TransparencyIndex resource = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.TransparencyIndex();

        // Both shorter and longer payloads throw, so a 3-byte payload is rejected as well as a
        // 1-byte one.
        if (dataBytes.length != MIN_LENGTH) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException("The transparency index resource is corrupted.", resource);
        }

        resource.setIndex(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readInt16(dataBytes, 0));

        return resource;
    }
}
