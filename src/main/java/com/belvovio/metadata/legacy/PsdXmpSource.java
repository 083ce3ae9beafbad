package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.Id3XmpAccessor;
import com.belvovio.metadata.core.XmpPacketReader;

import java.nio.charset.StandardCharsets;

/**
 * The XMP source of a PSD: image resource 0x0424.
 */
final class PsdXmpSource extends PsdResourceSource implements Id3XmpAccessor {
    private static final int XMP_RESOURCE_ID = 0x0424;

    PsdXmpSource(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        super(stream);
    }

    public XmpPacketWrapper getXmpPackage() {
        ImageResourceBlock block = findBlock(XMP_RESOURCE_ID);
        if (block == null) {
            return null;
        }
        return new XmpPacketReader(new String(block.getData(), StandardCharsets.UTF_8)).parse();
    }

    public void setXmpPackage(XmpPacketWrapper xmp) {
        iK.checkNotNull(xmp, "package", "Package could not be null");
        replaceBlock(XMP_RESOURCE_ID, xmp.getXmlValue().getBytes(StandardCharsets.UTF_8));
    }

    public boolean removeXmpPacket() {
        return replaceBlock(XMP_RESOURCE_ID, null);
    }
}
