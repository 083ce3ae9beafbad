/*
 * Reads a single flag byte from the start of the payload into an IccUntagged block. At least one
 * byte is required, and the rest is ignored.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders;

/**
 * Loads the IccUntagged resource.
 *
 */
public class IccUntaggedLoader implements com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ImageResourceLoader {

    @Override
    public int getId() {
        return 1041;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ImageResourceBlock parse(byte[] dataBytes) {
        final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.IccUntagged resource = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.IccUntagged();
        // Empty data throws ImageException with the new resource attached.
        if (dataBytes.length < 1) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException("The IccUntagged resource data is corrupted.", resource);
        }
        // The raw byte is passed on as is, without masking to 0-255.
        resource.setUntagged(dataBytes[0]);

        return resource;
    }
}
