package com.belvovio.metadata.legacy;

/**
 * The IPTC-IIM source of a TIFF file: tag 33723 of IFD0.
 */
final class TiffIptcSource extends TiffSource implements IptcSource {
    private static final int IPTC_TAG = 33723;

    TiffIptcSource(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        super(stream);
    }

    public IptcDataSetCollection read() {
        byte[] iim = readTagBytes(IPTC_TAG);
        return iim == null ? null : new IptcDataSetCollection(JpegIptcSource.readDataSets(iim));
    }

    public void write(IptcDataSetCollection value) {
        replaceTag(IPTC_TAG, new TiffUndefinedTag(IPTC_TAG, org.apache.commons.lang3.ArrayUtils.toObject(JpegIptcSource.serialize(value.toPropertyArray()))));
    }

    public boolean remove() {
        return replaceTag(IPTC_TAG, null);
    }
}
