package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.Id3XmpAccessor;
import com.belvovio.metadata.core.XmpPacketReader;

/**
 * The XMP source of a TIFF file: tag 700 of IFD0.
 */
final class TiffXmpSource extends TiffSource implements Id3XmpAccessor {
    private static final int XMP_TAG = 700;

    TiffXmpSource(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        super(stream);
    }

    public XmpPacketWrapper getXmpPackage() {
        byte[] packet = readTagBytes(XMP_TAG);
        return packet == null ? null : new XmpPacketReader(new String(packet, java.nio.charset.StandardCharsets.UTF_8)).parse();
    }

    public void setXmpPackage(XmpPacketWrapper xmp) {
        iK.checkNotNull(xmp, "package", "Package could not be null");
        byte[] packet = xmp.getXmlValue().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        replaceTag(XMP_TAG, new TiffByteTag(XMP_TAG, org.apache.commons.lang3.ArrayUtils.toObject(packet)));
    }

    public boolean removeXmpPacket() {
        return replaceTag(XMP_TAG, null);
    }
}
