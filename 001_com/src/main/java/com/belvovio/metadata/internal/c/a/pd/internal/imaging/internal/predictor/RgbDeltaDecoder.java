/*
 * Rebuilds each 8-bit channel as a running sum of the stored deltas, one pixel after another.
 * convertRun writes the sums as ARGB ints at outputIndex[0], and onPixelsReady advances the same
 * sums without writing. The last sums are kept in byte fields between calls. onRowStart must come
 * before each row's first pixel so the row starts from zero and not from the previous row's last
 * pixel.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

/**
 * Undoes horizontal differencing on 24-bit RGB pixels and produces opaque 32-bit ARGB pixels.
 * The running channel sums carry over between calls until {@link #onRowStart()} resets them.
 */
public class RgbDeltaDecoder extends PixelRowConverter {

    private final int bytesPerPixel;
    /**
     * Stored as bytes and widened with & 0xFF when read, so values 128..255 do not come back
     * negative.
     */
    private byte lastRed;
    private byte lastGreen;
    private byte lastBlue;

    public RgbDeltaDecoder(int bitsPerPixel, int width, int height, Rectangle2 borders) {
        super(bitsPerPixel, width, height, borders.Clone());
        this.bytesPerPixel = bitsPerPixel / 8;
    }

    @Override
    protected void convertRun(Object outputBuffer, int[] outputIndex,
                              ByteStreamCollection imageBuffer, int pos, int y, int w) {
        int[] dst = ValueConverter.castTo(outputBuffer, int[].class);
        int r = lastRed & 0xFF;
        int g = lastGreen & 0xFF;
        int b = lastBlue & 0xFF;
        int b0 = this.bytesPerPixel;

        for (int i = 0; i < w; i++) {
            // The byte cast keeps the low 8 bits of the sum, and the mask turns it back into
            // 0..255: 250 plus a delta of 10 gives 260, which is kept as 4.
            r = (byte) ((imageBuffer.readByte(pos) & 0xFF) + r) & 0xFF;
            g = (byte) ((imageBuffer.readByte(pos + 1) & 0xFF) + g) & 0xFF;
            b = (byte) ((imageBuffer.readByte(pos + 2) & 0xFF) + b) & 0xFF;
            dst[outputIndex[0]++] = 0xFF000000 | (r << 16) | (g << 8) | b;
            pos += b0;
        }
        // Stored back so the next call for the same row continues from this pixel's values.
        lastRed = (byte) r;
        lastGreen = (byte) g;
        lastBlue = (byte) b;
    }

    /**
     * Adds the deltas of w pixels from offset to the sums without writing output, keeping the sums
     * in step for a later convertRun in the same row.
     */
    @Override
    protected void onPixelsReady(ByteStreamCollection pixelData, int offset, int y, int w) {
        int r = lastRed & 0xFF;
        int g = lastGreen & 0xFF;
        int b = lastBlue & 0xFF;
        for (int i = 0; i < w; i++) {
            r = (byte) ((pixelData.readByte(offset) & 0xFF) + r) & 0xFF;
            g = (byte) ((pixelData.readByte(offset + 1) & 0xFF) + g) & 0xFF;
            b = (byte) ((pixelData.readByte(offset + 2) & 0xFF) + b) & 0xFF;
            offset += bytesPerPixel;
        }
        lastRed = (byte) r;
        lastGreen = (byte) g;
        lastBlue = (byte) b;
    }

    @Override
    protected void onRowStart() {
        lastRed = 0;
        lastGreen = 0;
        lastBlue = 0;
    }
}
