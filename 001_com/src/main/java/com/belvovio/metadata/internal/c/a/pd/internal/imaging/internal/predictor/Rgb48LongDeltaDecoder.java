/*
 * Uses the same running-sum scheme as Rgb48DeltaDecoder, but writes the summed 16-bit values into
 * a long[] without scaling, so no precision is dropped. convertRun and onPixelsReady both step the
 * per-channel sums through the pixels they read, and only convertRun writes at outputIndex[0].
 * onRowStart has to run before each row's first pixel so that the row's sums start from zero.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

/**
 * Variant of {@link Rgb48DeltaDecoder} that produces 64-bit ARGB pixel values
 * (alpha = 0xFFFF, R/G/B each a 16-bit running sum). The sums carry over between calls
 * until {@link #onRowStart()} resets them.
 */
public class Rgb48LongDeltaDecoder extends PixelRowConverter {

    private final int bytesPerPixel;
    private final boolean littleEndian;
    /**
     * Running red sum, kept within 0..65535; the green and blue fields below work the same way and
     * are written back at the end of every call.
     */
    private int accRed;
    private int accGreen;
    private int accBlue;

    public Rgb48LongDeltaDecoder(int bitsPerPixel, int width, int height, Rectangle2 borders, int byteOrder) {
        super(bitsPerPixel, width, height, borders.Clone());
        this.bytesPerPixel = bitsPerPixel / 8;
        // 18761 == 0x4949 ("II"), the little-endian byte order marker
        this.littleEndian = byteOrder == 18761;
    }

    @Override
    protected void convertRun(Object outputBuffer, int[] outputIndex,
                              ByteStreamCollection imageBuffer, int pos, int y, int w) {
        // outputBuffer is treated as a long array here, one element per pixel, unlike the
        // int-array decoders.
        long[] dst = ValueConverter.castTo(outputBuffer, long[].class);
        int ar = accRed;
        int ag = accGreen;
        int ab = accBlue;
        int b0 = bytesPerPixel;
        boolean le = littleEndian;
        for (int i = 0; i < w; i++) {
            int rR, gR, bR;
            // The bytes 0x34, 0x12 give 0x1234 in little-endian order and 0x3412 otherwise.
            if (le) {
                rR = ((imageBuffer.readByte(pos + 1) & 0xFF) << 8) | (imageBuffer.readByte(pos + 0) & 0xFF);
                gR = ((imageBuffer.readByte(pos + 3) & 0xFF) << 8) | (imageBuffer.readByte(pos + 2) & 0xFF);
                bR = ((imageBuffer.readByte(pos + 5) & 0xFF) << 8) | (imageBuffer.readByte(pos + 4) & 0xFF);
            } else {
                rR = ((imageBuffer.readByte(pos + 0) & 0xFF) << 8) | (imageBuffer.readByte(pos + 1) & 0xFF);
                gR = ((imageBuffer.readByte(pos + 2) & 0xFF) << 8) | (imageBuffer.readByte(pos + 3) & 0xFF);
                bR = ((imageBuffer.readByte(pos + 4) & 0xFF) << 8) | (imageBuffer.readByte(pos + 5) & 0xFF);
            }
            // Masking right after the add wraps like 16-bit unsigned math: 0xFFF0 plus 0x0020
            // gives 0x0010.
            ar = (ar + rR) & 0xFFFF;
            ag = (ag + gR) & 0xFFFF;
            ab = (ab + bR) & 0xFFFF;
            // Each channel is cast to long before shifting, because shifting an int by 32 leaves
            // it unchanged (Java uses only the low five bits of an int shift count). For example,
            // R = 0x1234, G = 0x5678 and B = 0x9ABC give 0xFFFF123456789ABC.
            dst[outputIndex[0]++] = 0xFFFF_0000_0000_0000L
                    | (((long) ar) << 32)
                    | (((long) ag) << 16)
                    | ((long) ab);
            pos += b0;
        }
        // Stored back so the next call for the same row resumes from the last pixel.
        accRed = ar;
        accGreen = ag;
        accBlue = ab;
    }

    /**
     * Runs the same accumulation over w pixels without writing output, so a following convertRun
     * starts from sums that include them.
     */
    @Override
    protected void onPixelsReady(ByteStreamCollection pixelData, int offset, int y, int w) {
        boolean le = littleEndian;
        int ar = accRed;
        int ag = accGreen;
        int ab = accBlue;
        int b0 = bytesPerPixel;
        for (int i = 0; i < w; i++) {
            int rR, gR, bR;
            if (le) {
                rR = ((pixelData.readByte(offset + 1) & 0xFF) << 8) | (pixelData.readByte(offset + 0) & 0xFF);
                gR = ((pixelData.readByte(offset + 3) & 0xFF) << 8) | (pixelData.readByte(offset + 2) & 0xFF);
                bR = ((pixelData.readByte(offset + 5) & 0xFF) << 8) | (pixelData.readByte(offset + 4) & 0xFF);
            } else {
                rR = ((pixelData.readByte(offset + 0) & 0xFF) << 8) | (pixelData.readByte(offset + 1) & 0xFF);
                gR = ((pixelData.readByte(offset + 2) & 0xFF) << 8) | (pixelData.readByte(offset + 3) & 0xFF);
                bR = ((pixelData.readByte(offset + 4) & 0xFF) << 8) | (pixelData.readByte(offset + 5) & 0xFF);
            }
            ar = (ar + rR) & 0xFFFF;
            ag = (ag + gR) & 0xFFFF;
            ab = (ab + bR) & 0xFFFF;
            offset += b0;
        }
        accRed = ar;
        accGreen = ag;
        accBlue = ab;
    }

    /**
     * Zeroing makes the first pixel of a row equal to its own stored value.
     */
    @Override
    protected void onRowStart() {
        accRed = 0;
        accGreen = 0;
        accBlue = 0;
    }
}
