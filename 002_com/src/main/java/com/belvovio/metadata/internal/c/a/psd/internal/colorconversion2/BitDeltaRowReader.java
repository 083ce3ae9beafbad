/*
 * Decodes packed sub-byte pixels that are stored as deltas. Each sample is masked to depth bits
 * and added to a running value kept within the mask, and that value indexes the palette to give
 * the output color. decodeSegment writes the colors into an int array through the one-element
 * bufferOffset cursor. onSegment runs the same arithmetic over pixels that produce no output, so
 * the running value stays in step. The running value is kept in accumulator between calls, and
 * onRowStart clears it so each row starts from zero.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.vendor.imaging.psd.internal.util.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.vendor.imaging.psd.Rectangle2;

public class BitDeltaRowReader extends DecodeResult {
    private byte accumulator;
    private final byte bitMask;
    private final int[] palette;

    public BitDeltaRowReader(int depth, int version, int compression, int[] palette, Rectangle2 bitMap) {
        super(depth, version, compression, bitMap.copy());
        // For depth 2 the mask is 3, so samples and running values stay in 0..3 and the palette
        // needs at least 1 << depth entries.
        this.bitMask = (byte) ((1 << depth) - 1);
        this.palette = palette;
    }

    @Override
    protected void decodeSegment(Object buffer, int[] bufferOffset, ByteBuffer2 input, int inputOffset, int inputBitOffset, int segmentLength) {
        int[] destination = TypeUtils.castOrNull(buffer, int[].class);
        int samplesPerByte = getBitsPerPixel();
        byte mask = this.bitMask;
        int[] colorPalette = this.palette;
        byte runningValue = this.accumulator;
        int remaining = segmentLength;
        while (remaining > 0) {
            // Takes as many pixels as fit in the rest of the current byte; with 2 bits per pixel
            // and bit offset 0 that is up to 4.
            int pixelsInByte = MathUtil.min(remaining, (8 - inputBitOffset) / samplesPerByte);
            byte packedSamples = input.getByte(inputOffset);
            for (int pixelPosition = 1; pixelPosition <= pixelsInByte; pixelPosition++) {
                // The shift is 8 - offset - position * bits, which reads pixels from the high bits
                // down. For byte 0x9C at depth 2 the samples are 2, 1, 3, 0, and the running
                // values are 2, 3, 2, 2.
                byte sampleValue = (byte) ((runningValue & 255) + ((byte) (((packedSamples & 255) >> (8 - inputBitOffset) - (pixelPosition * samplesPerByte)) & (mask & 255))));
                sampleValue = (byte) (sampleValue & 255);
                runningValue = (byte) (sampleValue & (mask & 255));
                destination[bufferOffset[0]] = colorPalette[runningValue & 255];
                bufferOffset[0] = bufferOffset[0] + 1;
            }
            remaining -= pixelsInByte;
            inputBitOffset += pixelsInByte * samplesPerByte;
            // Moves to the next byte only when the current byte is fully used; a partly used byte
            // is resumed on the next loop turn.
            if (inputBitOffset == 8) {
                inputBitOffset = 0;
                inputOffset++;
            }
        }
        // Stored so the next segment of the same row continues the sum.
        this.accumulator = runningValue;
    }

    @Override
    protected void onRowStart() {
        this.accumulator = 0;
    }

    @Override
    protected void onSegment(ByteBuffer2 source, int offset, int bitOffset, int count) {
        int samplesPerByte = getBitsPerPixel();
        byte mask = this.bitMask;
        byte runningValue = this.accumulator;
        int remaining = count;
        while (remaining > 0) {
            int pixelsInByte = MathUtil.min(remaining, (8 - bitOffset) / samplesPerByte);
            byte packedSamples = source.getByte(offset);
            for (int pixelPosition = 1; pixelPosition <= pixelsInByte; pixelPosition++) {
                byte sampleValue = (byte) ((runningValue & 255) + ((byte) (((packedSamples & 255) >> (8 - bitOffset) - (pixelPosition * samplesPerByte)) & (mask & 255))));
                sampleValue = (byte) (sampleValue & 255);
                runningValue = (byte) (sampleValue & (mask & 255));
            }
            remaining -= pixelsInByte;
            bitOffset += pixelsInByte * samplesPerByte;
            if (bitOffset == 8) {
                bitOffset = 0;
                offset++;
            }
        }
        this.accumulator = runningValue;
    }
}
