/*
 * Stores an XMP packet under resource ID 1060 and writes the text from its b() member after
 * passing it through z12.m24().m3. The encoded length is computed once in setXmpData and kept in
 * encodedLength for getDataSize, while lI encodes again when writing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p416.z12;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp.XmpPacketWrapper;

/**
 * XMP data.
 */
public final class XmpResource extends ResourceBlock {
    private XmpPacketWrapper xmpData;
    private int encodedLength;

    public XmpResource() {
        setID((short)1060);
    }

    public XmpPacketWrapper getXmpData() {
        return this.xmpData;
    }

    public void setXmpData(XmpPacketWrapper value) {
        this.xmpData = value;

        // Resets to 0 first, so setting null yields size 0, which matches lI writing nothing in
        // that case.
        this.encodedLength = 0;
        if (this.xmpData != null) {
            String xml = this.xmpData.b();
            final byte[] encoded = z12.m24().m3(xml);
            encodedLength = encoded.length;
        }
    }

    @Override
    public int getDataSize() {
        return encodedLength;
    }

    @Override
    public int getMinimalVersion() {
        return 4;
    }

    @Override
    protected void lI(final StreamContainer streamContainer) {
        if (this.xmpData != null) {
            String xml = this.xmpData.b();

            final byte[] encoded = z12.m24().m3(xml);
            streamContainer.write(encoded);
        }
    }
}
