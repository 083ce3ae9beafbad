/*
 * Reads one big-endian 16-bit state value from the first two payload bytes into a LayerState
 * block.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders;

public class LayerStateLoader implements com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ImageResourceLoader {
    /**
     * Smallest accepted payload, the size of the one short.
     */
    public static final int MIN_LENGTH = 2;

    @Override
    public int getId() {
        return 1024;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ImageResourceBlock parse(byte[] dataBytes) {
        final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.LayerState resource = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.LayerState();

        // Fewer than two bytes throws with the resource attached. Longer payloads still parse, and
        // every byte after the second is ignored, so a 5-byte payload yields only its first short.
        if (dataBytes.length < MIN_LENGTH) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException("The Layer state resource data is corrupted.", resource);
        }

        resource.setState(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readInt16(dataBytes, 0));

        return resource;
    }
}
