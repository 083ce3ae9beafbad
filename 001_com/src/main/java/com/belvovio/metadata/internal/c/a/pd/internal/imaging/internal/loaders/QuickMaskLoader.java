/*
 * Reads a big-endian 16-bit version and an enabled-flag byte into a QuickMask block, with three
 * bytes as the minimum.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders;

public class QuickMaskLoader implements com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ImageResourceLoader {

    @Override
    public int getId() {
        return 1022;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ImageResourceBlock parse(byte[] dataBytes) {
        final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.QuickMask resource = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.QuickMask();
        // Without the third byte the flag cannot be read, so shorter data throws.
        if (dataBytes.length < 3) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException("Quick mask information resource data is corrupted", resource);
        }

        resource.setVersion(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readInt16(dataBytes, 0));
        // The byte is masked to 0-255, and only the value 1 means enabled, so 0, 2 and 255 all
        // give false.
        resource.setEnabled((dataBytes[2] & 0xff) == 1);

        return resource;
    }
}
