/*
 * Decodes a grid-and-guides payload into a GridAndGuides block. The payload is a 16-byte header of
 * four big-endian ints (version, horizontal grid, vertical grid, guide count), followed by exactly
 * that many 5-byte guide records. Each record becomes a Guide with a location and a direction
 * byte. The count is checked against the data length before the array is sized from it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders;

public class GridAndGuidesLoader implements com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ImageResourceLoader {
    /**
     * Four 32-bit header fields at offsets 0, 4, 8 and 12.
     */
    private static final int HEADER_LENGTH = 16;

    /**
     * Each guide is a 4-byte int location followed by one direction byte.
     */
    private static final int GUIDE_SIZE = 5;

    @Override
    public int getId() {
        return 1032;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ImageResourceBlock parse(byte[] dataBytes) {
        final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.GridAndGuides resource = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.GridAndGuides();

        if (dataBytes.length < HEADER_LENGTH) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException("The grid and guides resource data is corrupted.", resource);
        }

        resource.setVersion(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readInt32(dataBytes, 0));
        resource.setHorizontalGrid(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readInt32(dataBytes, 4));
        resource.setVerticalGrid(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readInt32(dataBytes, 8));

        final int guidesCount = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readInt32(dataBytes, 12);
        // The payload must be exactly the header plus count times five bytes. The product is taken
        // as long so a huge count cannot wrap. For example, 26 bytes leave 10 guide bytes, so only
        // a count of 2 passes; negative counts throw.
        if (guidesCount < 0 || dataBytes.length - HEADER_LENGTH != (long) guidesCount * GUIDE_SIZE) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException("Cannot retrieve guides data. The guides count is incorrect.", resource);
        }

        final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.Guide[] guides = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.Guide[guidesCount];
        for (int i = 0; i < guidesCount; i++) {
            final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.Guide guide = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.Guide();
            // The raw location is integer-divided by 32, truncating toward zero, so a raw 320
            // becomes 10.
            guide.setLocation(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readInt32(dataBytes, HEADER_LENGTH + i * GUIDE_SIZE) / 32);
            guide.setDirection(dataBytes[HEADER_LENGTH + i * GUIDE_SIZE + 4]);
            guides[i] = guide;
        }

        resource.setGuides(guides);

        return resource;
    }
}
