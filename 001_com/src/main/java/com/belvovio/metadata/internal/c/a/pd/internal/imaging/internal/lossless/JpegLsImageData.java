/*
 * Decodes a lossless JPEG-LS scan into one merged sample buffer. decodeScan rewinds the reader's
 * stream and lets a JpegLsDecoder produce one buffer per channel for the requested region. It
 * passes those planes, with the decoder's parameters and region, to a ChannelConverter, records
 * the bit depth and, for precisions below 8, rescales the merged samples to span 0..255.
 * colorSpace should be set before decodeScan, as both the decoder and the converter receive it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lossless;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.ChannelConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.JpegInputStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.JpegLsDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.OptionsHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteMemoryBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public final class JpegLsImageData extends ScanDecoderBase implements OptionsHolder {
    private ByteMemoryBuffer buffer;
    private int bitDepth;
    private MemoryScope colorSpace;

    public final ByteMemoryBuffer getBuffer() {
        return this.buffer;
    }

    public final int getBitDepth() {
        return this.bitDepth;
    }

    @Override 
    public final MemoryScope getColorSpace() {
        return this.colorSpace;
    }

    @Override 
    public final void setColorSpace(MemoryScope value) {
        this.colorSpace = value;
    }

    public void decodeScan(JpegInputStream reader, Rectangle2 bounds) {
        DataStream stream = reader.getStream();
        // The decoder reads the stream from its start, whatever position earlier reads left
        // behind.
        stream.setPosition(0L);
        JpegLsDecoder decoder = new JpegLsDecoder();
        decoder.setRegion(bounds.Clone());
        decoder.setColorSpace(this.colorSpace);
        ByteMemoryBuffer[] planes = decoder.decodeImage(stream);
        ChannelConverter converter = new ChannelConverter();
        converter.setColorSpace(this.colorSpace);
        this.buffer = converter.mergeChannels(planes, decoder.getParameters(), decoder.getRegion());
        this.bitDepth = decoder.getParameters().getBitDepth();
        scaleSamples(decoder.getParameters().getPrecision());
        // The per-channel planes are disposed only after mergeChannels has built the result buffer
        // from them.
        for (ByteMemoryBuffer p : planes) {
            p.dispose();
        }
    }

    // Stretches samples of less than 8 bits to the full byte range.
    private void scaleSamples(int precision) {
        if (precision < 8) {
            int maxValue = 255;
            int maxCode = (1 << precision) - 1;
            ByteStreamCollection data = this.buffer.spillToDisk();
            int length = data.getLength();
            for (int i = 0; i < length; i++) {
                int v = data.readByte(i) & 255;
                // Precision must be at least 1 because maxCode is the divisor. With precision 4,
                // maxCode is 15, so 15 maps to 255 and 7 maps to 7 * 255 / 15 = 119, rounded down
                // by integer division.
                int newValue = (v * maxValue) / maxCode;
                data.writeByte(i, (byte) newValue);
            }
        }
    }
}
