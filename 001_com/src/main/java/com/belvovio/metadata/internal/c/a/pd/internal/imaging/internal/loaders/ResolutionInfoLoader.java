/*
 * Parses a resolution record into a ResolutionInfo block as two 8-byte halves, horizontal then
 * vertical. Each half holds a 32-bit resolution read with readUInt32 and wrapped in a
 * FixedPointValue, followed by two big-endian 16-bit unit fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders;

public class ResolutionInfoLoader implements com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ImageResourceLoader {
    /**
     * Each half is a four-byte resolution plus two two-byte unit fields.
     */
    public static final int MIN_LENGTH = 16;

    @Override
    public int getId() {
        return 1005;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ImageResourceBlock parse(byte[] dataBytes) {
        final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.ResolutionInfo resource = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.ResolutionInfo();

        // Short data throws with the resource attached; bytes past offset 15 are ignored.
        if (dataBytes.length < MIN_LENGTH) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException("The ResolutionInfo resource data is corrupted.", resource);
        }

        resource.setHorizontalResolution(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.FixedPointValue(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readUInt32(dataBytes, 0)));
        // The unit fields follow the 4-byte resolution directly, at offsets 4 and 6.
        resource.setHorizontalResUnit(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readInt16(dataBytes, 4));
        resource.setWidthUnit(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readInt16(dataBytes, 6));
        // The vertical half repeats the horizontal layout eight bytes later: resolution at 8,
        // units at 12 and 14.
        resource.setVerticalResolution(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.FixedPointValue(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readUInt32(dataBytes, 8)));
        resource.setVerticalResUnit(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readInt16(dataBytes, 12));
        resource.setHeightUnit(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readInt16(dataBytes, 14));

        return resource;
    }
}
