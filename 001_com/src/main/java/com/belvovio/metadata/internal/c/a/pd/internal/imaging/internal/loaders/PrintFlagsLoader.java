/*
 * Decodes a print flags record into a PrintFlags block from fixed big-endian offsets: a 16-bit
 * version at 0, a flag byte at 2, a 32-bit bleed width at 4 and a 16-bit bleed scale at 8.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders;

public class PrintFlagsLoader implements com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ImageResourceLoader {
    /**
     * The last field read ends at offset 9, so ten bytes are the least parse accepts.
     */
    public static final int MIN_LENGTH = 10;

    @Override
    public int getId() {
        return 10000;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ImageResourceBlock parse(byte[] dataBytes) {
        final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.PrintFlags resource = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.PrintFlags();

        // Short data throws with the resource attached; anything past offset 9 is ignored.
        if (dataBytes.length < MIN_LENGTH) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException("The PrintFlags resource data is corrupted.", resource);
        }

        resource.setVersion(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readInt16(dataBytes, 0));
        // Byte 3 is skipped, and the bleed width is read from offset 4.
        resource.setCenterCropMarks(dataBytes[2]);
        resource.setBleedWidth(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readInt32(dataBytes, 4));
        resource.setBleedScale(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readInt16(dataBytes, 8));

        return resource;
    }
}
