/*
 * Decodes delta-coded RGB pixels into opaque ARGB ints by adding each channel byte modulo 256 to a
 * running sum for that channel. The three sums persist between calls, so one row can be decoded in
 * several segments. onRowStart zeroes them, and onSegment advances them over pixels that are not
 * written.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.vendor.imaging.psd.Rectangle2;

/**
 * Reads RGB pixels whose channel values are stored as differences from the previous pixel.
 */
public class RgbDeltaRowReader extends DecodeResult {
    private final int bytesPerPixel;
    private byte blueSum;
    private byte greenSum;
    private byte redSum;

    public RgbDeltaRowReader(int bits, int width, int height, Rectangle2 bitMap) {
        super(bits, width, height, bitMap.copy());
        // Only the first three bytes of each pixel are read; a wider pixel size only lengthens the
        // step.
        bytesPerPixel = bits / 8;
    }

    @Override
    protected void decodeSegment(Object buffer, int[] bufferOffset, ByteBuffer2 input, int inputOffset, int inputBitOffset, int segmentLength) {
        int[] destination = TypeUtils.castOrNull(buffer, int[].class);
        int red = redSum & 255;
        int green = greenSum & 255;
        int blue = blueSum & 255;
        int pixelSize = this.bytesPerPixel;
        for (int i = 0; i < segmentLength; i++) {
            // The byte cast followed by the mask keeps the sum modulo 256: red 250 with a delta of
            // 10 gives 4.
            red = (byte) (red + (input.getByte(inputOffset) & 255)) & 255;
            green = (byte) (green + (input.getByte(inputOffset + 1) & 255)) & 255;
            blue = (byte) (blue + (input.getByte(inputOffset + 2) & 255)) & 255;
            destination[bufferOffset[0]] = (-16777216) | (red << 16) | (green << 8) | blue;
            bufferOffset[0] = bufferOffset[0] + 1;
            inputOffset += pixelSize;
        }
        // Stored so the next segment of this row resumes from these sums.
        redSum = (byte) red;
        greenSum = (byte) green;
        blueSum = (byte) blue;
    }

    @Override
    protected void onRowStart() {
        this.redSum = 0;
        this.greenSum = 0;
        this.blueSum = 0;
    }

    @Override
    protected void onSegment(ByteBuffer2 source, int offset, int bitOffset, int count) {
        int red = this.redSum & 255;
        int green = this.greenSum & 255;
        int blue = this.blueSum & 255;
        // Mirrors decodeSegment without output, so skipping pixels leaves the sums as decoding
        // them would.
        for (int i = 0; i < count; i++) {
            red = (byte) (red + (source.getByte(offset) & 255)) & 255;
            green = (byte) (green + (source.getByte(offset + 1) & 255)) & 255;
            blue = (byte) (blue + (source.getByte(offset + 2) & 255)) & 255;
            offset += this.bytesPerPixel;
        }
        this.redSum = (byte) red;
        this.greenSum = (byte) green;
        this.blueSum = (byte) blue;
    }
}
