/*
 * Decodes CCITT-coded TIFF strips into one byte per pixel. The constructor builds a BitReader over
 * the strip offsets and counts and moves it to the clip's first row. It wraps the returned offset
 * in a ByteBitSource whose flag is set when the photometric value isn't 1, and DecoderFactory then
 * picks the strip decoder. decodeStrip decodes the requested rectangle and passes every byte of
 * the result through BitInverter.invert.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.rasterreader;

import com.belvovio.metadata.internal.imaging.core.psd.ByteImageSink;
import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.ImageTarget;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.decoding.DecoderBase;
import com.belvovio.metadata.internal.c.a.psd.internal.ccitt.CodedStreamDecoder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.ccitt.DecoderFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bitops.BitInverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bitstream.BitReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bitstream.ByteBitSource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiffstrip.StripContext;

public class EightBitStripDecoder extends DecoderBase {
    /**
     * Protected so that subclasses can swap its bit source and decode further blocks with the same
     * decoder.
     */
    protected final CodedStreamDecoder decoder;

    public EightBitStripDecoder(StripContext context, TiffStream stream, ImageTarget imageTarget, ByteImageSink target, ImageCanvas clip) {

        super(stream, imageTarget, target, context);
        final int fillOrder = context.getFillOrder();
        final BitReader bitSource = new BitReader(stream, context.getTiffHeader(), context.getStripOffsets(), context.getStripCounts(), context.getStripBase(), fillOrder);
        // The offset returned for the clip's top row becomes the bit source's starting offset.
        final int offset = bitSource.setPosition(clip.getY());

        ByteBitSource src = new ByteBitSource(clip, context.getSource(), offset, context.getTiffHeader().getPhotometric() != 1);
        this.decoder = DecoderFactory.create(context, bitSource, clip, src);
    }

    @Override
    public long getBitsPerPixel() {
        return 8;
    }

    @Override
    protected byte[] decodeStrip(ImageCanvas rect) {

        byte[] buffer = decoder.decodeBytes(rect);
        BitInverter.invert(buffer, 0, buffer.length);
        return buffer;
    }
}
