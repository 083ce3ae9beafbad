/*
 * Decodes pixels stored as four 16-bit channels with horizontal differencing. Each sample is added
 * to a running per-channel sum modulo 65536, and the sum is scaled down to 8 bits and packed as
 * ARGB. decodeSegment writes pixels into an int buffer, while onSegment advances the same sums
 * without writing, so a later segment of the same row still starts from the right totals.
 * onRowStart zeroes the four sums, so each row's chain starts from zero.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.psd.core.Rectangle2;

public class DeltaRgba16Reader extends DecodeResult {
    /**
     * Bytes between the starts of successive pixels, bitsPerPixel / 8. Eight channel bytes are
     * read from each pixel's start, so a 64-bit pixel gives a stride of 8.
     */
    private final int pixelStride;
    private final boolean littleEndian;

    /**
     * Running 16-bit sums for the four channels. They are carried between calls and kept in
     * 0..65535 by masking.
     */
    private int sumChannel0;
    private int sumChannel1;
    private int sumChannel2;
    private int sumChannel3;

    public DeltaRgba16Reader(int bitsPerPixel, int width, int height, Rectangle2 rect, int byteOrder) {
        super(bitsPerPixel, width, height, rect.deepClone());

        this.pixelStride = bitsPerPixel / 8;
        // Samples are read low byte first only when byteOrder equals 18761; any other value means
        // high byte first.
        this.littleEndian = byteOrder == 18761;
    }

    @Override
    protected void decodeSegment(Object pixelBuffer, int[] loc, ByteBuffer2 memory, int memOffset, int memStride, int numPixels) {
        // loc[0] is the write index into this buffer and advances once per pixel, so the caller
        // can see where the next segment continues.
        int[] intBuffer = TypeUtils.castTo(pixelBuffer, int[].class);
        int srcOffset = memOffset;

        // Working copies of the sums, written back after the loop so the next call continues the
        // chain.
        int accum0 = this.sumChannel0;
        int accum1 = this.sumChannel1;
        int accum2 = this.sumChannel2;
        int accum3 = this.sumChannel3;

        boolean littleEndian = this.littleEndian;

        float normalizeFactor = 0.0038910506F; // 1 / 257

        for (int i = 0; i < numPixels; ++i) {
            int channel0, channel1, channel2, channel3;
            if (littleEndian) {
                channel0 = ((memory.getByte(srcOffset + 1) & 0xFF) << 8) | (memory.getByte(srcOffset + 0) & 0xFF);
                channel1 = ((memory.getByte(srcOffset + 3) & 0xFF) << 8) | (memory.getByte(srcOffset + 2) & 0xFF);
                channel2 = ((memory.getByte(srcOffset + 5) & 0xFF) << 8) | (memory.getByte(srcOffset + 4) & 0xFF);
                channel3 = ((memory.getByte(srcOffset + 7) & 0xFF) << 8) | (memory.getByte(srcOffset + 6) & 0xFF);
            } else {
                channel0 = ((memory.getByte(srcOffset + 0) & 0xFF) << 8) | (memory.getByte(srcOffset + 1) & 0xFF);
                channel1 = ((memory.getByte(srcOffset + 2) & 0xFF) << 8) | (memory.getByte(srcOffset + 3) & 0xFF);
                channel2 = ((memory.getByte(srcOffset + 4) & 0xFF) << 8) | (memory.getByte(srcOffset + 5) & 0xFF);
                channel3 = ((memory.getByte(srcOffset + 6) & 0xFF) << 8) | (memory.getByte(srcOffset + 7) & 0xFF);
            }

            // Adding the decoded difference and masking with 0xffff wraps the sum, e.g. 0xFFF0 +
            // 0x0020 gives 0x0010.
            accum0 = (channel0 + accum0) & 0xffff;
            accum1 = (channel1 + accum1) & 0xffff;
            accum2 = (channel2 + accum2) & 0xffff;
            accum3 = (channel3 + accum3) & 0xffff;

            // Scales 0..65535 to 0..255 with rounding: 65535 gives 255 and 32896 (0x8080) gives
            // 128.
            int red = TypeUtils.castToInt(normalizeFactor * accum0 + 0.5F);
            int green = TypeUtils.castToInt(normalizeFactor * accum1 + 0.5F);
            int blue = TypeUtils.castToInt(normalizeFactor * accum2 + 0.5F);
            int alpha = TypeUtils.castToInt(normalizeFactor * accum3 + 0.5F);

            if (red > 255) {
                red = 255;
            }
            if (green > 255) {
                green = 255;
            }
            if (blue > 255) {
                blue = 255;
            }
            if (alpha > 255) {
                alpha = 255;
            }

            // Channel 0 becomes red and channel 3 becomes alpha, which is packed into the top
            // byte.
            intBuffer[loc[0]++] = (alpha << 24) | (red << 16) | (green << 8) | blue;

            srcOffset += pixelStride; // Jump to next pixel
        }

        this.sumChannel0 = accum0;
        this.sumChannel1 = accum1;
        this.sumChannel2 = accum2;
        this.sumChannel3 = accum3;
    }

    @Override
    protected void onSegment(ByteBuffer2 memory, int memOffset, int memStride, int numPixels) {
        // Skipping path: reads and sums bytes exactly as decodeSegment does but produces no
        // pixels, so the sums stay correct for pixels decoded later in the row.
        int srcOffset = memOffset;
        boolean littleEndian = this.littleEndian;

        int accum0 = this.sumChannel0;
        int accum1 = this.sumChannel1;
        int accum2 = this.sumChannel2;
        int accum3 = this.sumChannel3;

        for (int i = 0; i < numPixels; ++i) {
            int channel0, channel1, channel2, channel3;

            if (littleEndian) {
                channel0 = ((memory.getByte(srcOffset + 1) & 0xFF) << 8) | (memory.getByte(srcOffset + 0) & 0xFF);
                channel1 = ((memory.getByte(srcOffset + 3) & 0xFF) << 8) | (memory.getByte(srcOffset + 2) & 0xFF);
                channel2 = ((memory.getByte(srcOffset + 5) & 0xFF) << 8) | (memory.getByte(srcOffset + 4) & 0xFF);
                channel3 = ((memory.getByte(srcOffset + 7) & 0xFF) << 8) | (memory.getByte(srcOffset + 6) & 0xFF);
            } else {
                channel0 = ((memory.getByte(srcOffset + 0) & 0xFF) << 8) | (memory.getByte(srcOffset + 1) & 0xFF);
                channel1 = ((memory.getByte(srcOffset + 2) & 0xFF) << 8) | (memory.getByte(srcOffset + 3) & 0xFF);
                channel2 = ((memory.getByte(srcOffset + 4) & 0xFF) << 8) | (memory.getByte(srcOffset + 5) & 0xFF);
                channel3 = ((memory.getByte(srcOffset + 6) & 0xFF) << 8) | (memory.getByte(srcOffset + 7) & 0xFF);
            }

            accum0 = (channel0 + accum0) & 0xffff;
            accum1 = (channel1 + accum1) & 0xffff;
            accum2 = (channel2 + accum2) & 0xffff;
            accum3 = (channel3 + accum3) & 0xffff;

            srcOffset += pixelStride; // Jump to next pixel
        }

        this.sumChannel0 = accum0;
        this.sumChannel1 = accum1;
        this.sumChannel2 = accum2;
        this.sumChannel3 = accum3;
    }

    @Override
    protected void onRowStart() {
        // Clearing all four sums makes the first pixel of a row decode to its own stored value.
        this.sumChannel0 = this.sumChannel1 = this.sumChannel2 = this.sumChannel3 = 0;
    }
}
