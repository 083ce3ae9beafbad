/*
 * Decodes horizontally differenced 8-bit YCbCr pixels. Three byte sums per row are kept modulo
 * 256, and the summed values are converted through YCbCrReaderBase's tables into opaque ARGB.
 * decodeSegment writes pixels, onSegment only advances the sums, and onRowStart zeroes them. The
 * sums live in fields between calls, so a row can arrive in several segments.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.c.a.psd.internal.tiffdirectory.TiffTagSet;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.psd.core.Rectangle2;

public class YCbCrDeltaReader extends YCbCrReaderBase {
    /**
     * Distance between pixel starts, bitsPerPixel / 8. Only the first three bytes of each pixel
     * are read.
     */
    private final int pixelStride;

    /**
     * Sums are stored as bytes and read back masked with 0xFF, so they always act as values in
     * 0..255.
     */
    private byte accumR;
    private byte accumG;
    private byte accumB;

    public YCbCrDeltaReader(int bitsPerPixel, int width, int height, Rectangle2 rect, TiffTagSet map) {
        super(bitsPerPixel, width, height, rect.deepClone(), map);

        this.pixelStride = bitsPerPixel / 8;
    }

    @Override
    protected void decodeSegment(Object pixelBuffer, int[] loc, ByteBuffer2 memory, int memOffset, int memStride, int numPixels) {
        int[] buffer = TypeUtils.castTo(pixelBuffer, int[].class);
        int srcOffset = memOffset;

        int left = 0;
        int right = 255;

        int cr = this.accumR & 0xFF;
        int cg = this.accumG & 0xFF;
        int cb = this.accumB & 0xFF;

        int[] lookupTable = this.lookupTable;

        for (int i = 0; i < numPixels; ++i, srcOffset += this.pixelStride) {
            // Adds the stored difference to the previous value and wraps modulo 256, e.g. 250 + 10
            // becomes 4.
            cr = (byte) (cr + (memory.getByte(srcOffset) & 0xFF)) & 0xFF;
            cg = (byte) (cg + (memory.getByte(srcOffset + 1) & 0xFF)) & 0xFF;
            cb = (byte) (cb + (memory.getByte(srcOffset + 2) & 0xFF)) & 0xFF;

            // RGB values before clamping. Added 16 bit left shift for precision.
            int r = (lookupTable[cr + 0] + lookupTable[cb + 768]) >> 16;
            // The first summed byte (cr) feeds the Y segments, the second (cg) the Cb segments and
            // the third (cb) the Cr segments. This is the same byte order YCbCrReader uses.
            int g = (lookupTable[cr + 256] + lookupTable[cg + 1024] + lookupTable[cb + 1280]) >> 16;
            int b = (lookupTable[cr + 512] + lookupTable[cg + 1536]) >> 16;

            // Clamp the values to the range [0,255].
            if (r < left) {
                r = left;
            } else if (r > right) {
                r = right;
            }

            if (g < left) {
                g = left;
            } else if (g > right) {
                g = right;
            }

            if (b < left) {
                b = left;
            } else if (b > right) {
                b = right;
            }

            buffer[loc[0]++] = (0xFF << 24) | (r << 16) | (g << 8) | b;
        }

        this.accumR = (byte) cr;
        this.accumG = (byte) cg;
        this.accumB = (byte) cb;
    }

    @Override
    protected void onSegment(ByteBuffer2 memory, int memOffset, int memStride, int numPixels) {
        int cr = this.accumR & 0xFF;
        int cg = this.accumG & 0xFF;
        int cb = this.accumB & 0xFF;

        int srcOffset = memOffset;

        // Same summing as decodeSegment but without table lookups, which keeps later pixels of the
        // row in step.
        for (int i = 0; i < numPixels; ++i, srcOffset += this.pixelStride) {
            cr = (byte) (cr + (memory.getByte(srcOffset) & 0xFF)) & 0xFF;
            cg = (byte) (cg + (memory.getByte(srcOffset + 1) & 0xFF)) & 0xFF;
            cb = (byte) (cb + (memory.getByte(srcOffset + 2) & 0xFF)) & 0xFF;
        }

        this.accumR = (byte) cr;
        this.accumG = (byte) cg;
        this.accumB = (byte) cb;
    }

    @Override
    protected void onRowStart() {
        this.accumR = this.accumG = this.accumB = 0;
    }
}
