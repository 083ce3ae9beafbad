/*
 * Turns palette indices into colors. A ColorTransform reads each pixel and advances the source
 * offset, and the first byte it returns selects an entry of palette. onRowStart and onSegment hand
 * the per-row reset and the skipped pixels to the same decoder.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.vendor.imaging.psd.internal.colortransform.ColorTransform;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.vendor.imaging.psd.Rectangle2;

/**
 * Maps decoded palette indices to colors from a lookup palette.
 */
public class IndexedRowReader extends DecodeResult {
    private final int[] palette;
    private final ColorTransform indexDecoder;

    public IndexedRowReader(int depth, int version, int compression, int[] palette, Rectangle2 rect, ColorTransform indexDecoder) {
        super(depth, version, compression, rect.copy());
        this.palette = palette;
        this.indexDecoder = indexDecoder;
    }

    @Override
    protected void decodeSegment(Object buffer, int[] bufferOffset, ByteBuffer2 input, int inputOffset, int inputBitOffset, int segmentLength) {
        int[] destination = TypeUtils.castOrNull(buffer, int[].class);
        for (int i = 0; i < segmentLength; i++) {
            // The holder carries the offset into readPixel and back out, so the decoder decides
            // how far each pixel advances.
            int[] offsetHolder = {inputOffset};
            byte[] index = this.indexDecoder.readPixel(input, offsetHolder);
            inputOffset = offsetHolder[0];
            // Only the first byte is used, so indices run from 0 to 255 and the palette needs 256
            // entries if every index occurs.
            int index2 = index[0] & 255;
            destination[bufferOffset[0]] = this.palette[index2];
            bufferOffset[0] = bufferOffset[0] + 1;
        }
    }

    @Override
    protected void onRowStart() {
        this.indexDecoder.reset();
    }

    @Override
    protected void onSegment(ByteBuffer2 source, int offset, int bitOffset, int count) {
        this.indexDecoder.skip(source, offset, bitOffset, count);
    }
}
