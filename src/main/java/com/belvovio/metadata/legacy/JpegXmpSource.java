package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.Id3XmpAccessor;
import com.belvovio.metadata.core.XmpPacketReader;

import java.nio.charset.StandardCharsets;

/**
 * The XMP source of a JPEG: the APP1 segment that starts with the XMP namespace.
 */
final class JpegXmpSource extends JpegSegmentSource implements Id3XmpAccessor {
    private static final byte[] XMP_IDENTIFIER = "http://ns.adobe.com/xap/1.0/\0".getBytes(StandardCharsets.US_ASCII);

    JpegXmpSource(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        super(stream, 0xE1, XMP_IDENTIFIER);
    }

    public XmpPacketWrapper getXmpPackage() {
        byte[] payload = readPayload();
        if (payload == null) {
            return null;
        }
        return new XmpPacketReader(new String(payload, StandardCharsets.UTF_8)).parse();
    }

    public void setXmpPackage(XmpPacketWrapper xmp) {
        iK.checkNotNull(xmp, "package", "Package could not be null");
        writePayload(xmp.getXmlValue().getBytes(StandardCharsets.UTF_8));
    }

    public boolean removeXmpPacket() {
        return removeSegment();
    }
}
