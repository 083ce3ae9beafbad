/*
 * Wraps an ICC profile payload unchanged in a MemoryStream2 on a new IccProfile block; none of its
 * bytes are parsed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders;

public class IccProfileLoader implements com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ImageResourceLoader {

    @Override
    public int getId() {
        return 1039;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ImageResourceBlock parse(byte[] dataBytes) {
        // Null input is rejected with ArgumentNullException before any block is built.
        if (dataBytes == null) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException("dataBytes");
        }

        final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.IccProfile resource = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.IccProfile();
        // An empty payload leaves the resource without data rather than holding an empty stream.
        if (dataBytes.length > 0) {
            resource.setData(new com.belvovio.metadata.internal.c.a.pd.internal.streams.MemoryStream2(dataBytes));
        }

        return resource;
    }
}
