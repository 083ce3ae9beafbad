/*
 * Produces opaque RGB colors from pixels read by a ColorTransform, taking the first three returned
 * bytes as red, green and blue. The decoder also owns the source position, the per-row reset and
 * skipping, which onRowStart and onSegment forward to it.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.vendor.imaging.psd.internal.colortransform.ColorTransform;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.vendor.imaging.psd.Rectangle2;

public class PixelLookupRowReader extends DecodeResult {
    private final ColorTransform pixelDecoder;

    public PixelLookupRowReader(int bits, int width, int height, Rectangle2 bitMap, ColorTransform decoder) {
        super(bits, width, height, bitMap.copy());
        this.pixelDecoder = decoder;
    }

    @Override
    protected void decodeSegment(Object buffer, int[] bufferOffset, ByteBuffer2 input, int inputOffset, int inputBitOffset, int segmentLength) {
        int[] destination = TypeUtils.castOrNull(buffer, int[].class);
        for (int i = 0; i < segmentLength; i++) {
            // The decoder reports the next offset through this holder, so this loop never computes
            // pixel sizes itself.
            int[] offsetHolder = {inputOffset};
            byte[] pixel = this.pixelDecoder.readPixel(input, offsetHolder);
            inputOffset = offsetHolder[0];
            // Alpha is forced to 255, and any bytes after the third are ignored.
            int rgba = (-16777216) | ((pixel[0] & 255) << 16) | ((pixel[1] & 255) << 8) | (pixel[2] & 255);
            destination[bufferOffset[0]] = rgba;
            bufferOffset[0] = bufferOffset[0] + 1;
        }
    }

    @Override
    protected void onRowStart() {
        this.pixelDecoder.reset();
    }

    @Override
    protected void onSegment(ByteBuffer2 source, int offset, int bitOffset, int count) {
        this.pixelDecoder.skip(source, offset, bitOffset, count);
    }
}
