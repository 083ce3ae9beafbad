/*
 * Turns a resource payload into a GlobalAltitude block that holds one signed big-endian 32-bit
 * value read from the first four bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders;

public class GlobalAltitudeLoader implements com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ImageResourceLoader {
    /**
     * Smallest payload parse accepts, equal to the width of the one int it reads.
     */
    public static final int MIN_LENGTH = 4;

    @Override
    public int getId() {
        return 1049;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ImageResourceBlock parse(byte[] dataBytes) {
        final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.GlobalAltitude resource = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.GlobalAltitude();

        // Short data throws with the empty resource attached. Extra trailing bytes are ignored, so
        // a 6-byte payload yields only its first four bytes.
        if (dataBytes.length < MIN_LENGTH) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException("The Global altitude resource data is corrupted.", resource);
        }

        resource.setAltitude(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readInt32(dataBytes, 0));

        return resource;
    }
}
