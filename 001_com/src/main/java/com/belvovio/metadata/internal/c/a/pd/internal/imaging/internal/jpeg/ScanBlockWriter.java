/*
 * Defers the encoding of one component's scan data until writeTo is called. At that point it
 * builds an encoder and a block buffer from the stored options and writes the encoded component to
 * the output. The component's width is looked up in options.getComponentWidths() by its index.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;

public class ScanBlockWriter extends JpegCodecFactory {
    private final ByteStreamCollection header;
    private final int scanNumber;
    private final ImageInfo options;
    private final int componentIndex;

    public ScanBlockWriter(int componentIndex, ByteStreamCollection header, int scanNumber, ImageInfo options) {
        this.componentIndex = componentIndex;
        this.header = header;
        this.scanNumber = scanNumber;
        this.options = options;
    }

    @Override
    public void writeTo(JpegOutputStream writer) {
        // The encoder and block buffer are built anew on each call, from the options and Adobe
        // marker as they stand at write time.
        EntropyCoderFactory encoder = createEncoder(writer, options, options.getAdobeMarker());
        ComponentEncoder block = createBlockBuffer(componentIndex, header, scanNumber, options, options.getComponentWidths()[componentIndex]);
        encoder.encodeComponent(componentIndex, block);
    }
}
