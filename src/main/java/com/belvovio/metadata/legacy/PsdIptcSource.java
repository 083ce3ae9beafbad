package com.belvovio.metadata.legacy;

/**
 * The IPTC-IIM source of a PSD: image resource 0x0404.
 */
final class PsdIptcSource extends PsdResourceSource implements IptcSource {
    private static final int IPTC_RESOURCE_ID = 0x0404;

    PsdIptcSource(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        super(stream);
    }

    public IptcDataSetCollection read() {
        ImageResourceBlock block = findBlock(IPTC_RESOURCE_ID);
        return block == null ? null : new IptcDataSetCollection(JpegIptcSource.readDataSets(block.getData()));
    }

    public void write(IptcDataSetCollection value) {
        replaceBlock(IPTC_RESOURCE_ID, JpegIptcSource.serialize(value.toPropertyArray()));
    }

    public boolean remove() {
        return replaceBlock(IPTC_RESOURCE_ID, null);
    }
}
