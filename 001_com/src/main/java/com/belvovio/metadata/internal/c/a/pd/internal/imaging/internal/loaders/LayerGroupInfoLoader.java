/*
 * Splits the whole payload into big-endian 16-bit group ids, one per two bytes, and stores them on
 * a LayerGroupInfo block.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders;

public class LayerGroupInfoLoader implements com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ImageResourceLoader {

    @Override
    public int getId() {
        return 1026;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ImageResourceBlock parse(byte[] dataBytes) {
        final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.LayerGroupInfo resource = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.LayerGroupInfo();

        // There is no length check: an empty payload gives an empty array, and an odd trailing
        // byte is dropped, so 5 bytes give two ids.
        resource.setGroupIds(new short[dataBytes.length / 2]);
        for (int i = 0; i < resource.getGroupIds().length; i++) {
            resource.getGroupIds()[i] = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readInt16(dataBytes, i * 2);
        }
        return resource;
    }
}
