/*
 * Decodes a big-endian 16-bit count followed by that many big-endian 32-bit layer ids into a
 * LayerIds block. Validation runs in two stages, first for the count field and then for the ids it
 * announces.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders;

public class LayerIdsLoader implements com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ImageResourceLoader {

    @Override
    public int getId() {
        return 1069;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ImageResourceBlock parse(byte[] dataBytes) {
        final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.LayerIds resource = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.LayerIds();
        // The two-byte count must be present before it can be read.
        if (dataBytes.length < 2) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException("The Layer ids resource data is corrupted.", resource);
        }

        resource.setCount(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readInt16(dataBytes, 0));
        // A count with its high bit set reads as negative and is rejected. Count times four is
        // computed as long and must fit in the bytes after the count, and extra bytes are allowed.
        // For example, a count of 3 needs 12 bytes, so a 14-byte payload passes.
        if (resource.getCount() < 0 || dataBytes.length - 2 < resource.getCount() * 4L) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException("The Layer ids resource data is corrupted.", resource);
        }

        resource.setIds(new int[resource.getCount()]);
        for (int i = 0; i < resource.getCount(); i++) {
            // Each id starts two bytes in, past the count field.
            resource.getIds()[i] = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readInt32(dataBytes, i * 4 + 2);
        }

        return resource;
    }
}
