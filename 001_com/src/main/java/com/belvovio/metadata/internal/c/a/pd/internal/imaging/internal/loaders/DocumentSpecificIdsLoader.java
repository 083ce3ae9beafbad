/*
 * Parses a resource whose payload starts with a big-endian 32-bit id and returns that id on a new
 * DocumentSpecificIds block.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders;

public class DocumentSpecificIdsLoader implements com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ImageResourceLoader {

    @Override
    public int getId() {
        return 1044;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ImageResourceBlock parse(byte[] dataBytes) {
        final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.DocumentSpecificIds resource = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.DocumentSpecificIds();

        // readInt32 at offset 0 needs four bytes, so shorter data throws ImageException carrying
        // the partly built resource. Longer data is accepted, and bytes after the fourth are never
        // read.
        if (dataBytes.length < 4) {
            final String message = "The Document specific ids resource data is corrupted.";
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException(message, resource);
        }

        resource.setId(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readInt32(dataBytes, 0));

        return resource;
    }
}
