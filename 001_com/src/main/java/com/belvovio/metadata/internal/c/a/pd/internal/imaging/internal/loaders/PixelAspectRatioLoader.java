/*
 * Parses a pixel aspect ratio record into a PixelAspectRatio block: a big-endian 32-bit version at
 * offset 0, then a big-endian double at offset 4.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders;

public class PixelAspectRatioLoader implements com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ImageResourceLoader {
    /**
     * Four bytes of version plus eight bytes of double.
     */
    public static final int MIN_LENGTH = 12;

    @Override
    public int getId() {
        return 1064;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ImageResourceBlock parse(byte[] dataBytes) {
        final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.PixelAspectRatio resource = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.PixelAspectRatio();

        if (dataBytes.length < MIN_LENGTH) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException("The PixelAspectRatio resource data is corrupted.", resource);
        }

        resource.setVersion(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readInt32(dataBytes, 0));
        // The ratio starts right after the version and spans offsets 4 to 11. The version is
        // stored whatever its value, and bytes past 11 are not read.
        resource.setAspectRatio(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readDouble(dataBytes, 4));

        return resource;
    }
}
