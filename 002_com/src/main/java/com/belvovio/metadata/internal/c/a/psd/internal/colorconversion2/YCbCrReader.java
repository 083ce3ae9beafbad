/*
 * Converts uncompressed 8-bit YCbCr pixels, stored as Y, Cb and Cr bytes in that order, into
 * opaque ARGB ints through YCbCrReaderBase's lookup tables. It keeps no state between pixels or
 * calls, so it overrides only decodeSegment.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.c.a.psd.internal.tiffdirectory.TiffTagSet;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.psd.core.Rectangle2;

public class YCbCrReader extends YCbCrReaderBase {
    private final int pixelStride;

    public YCbCrReader(int bitsPerPixel, int width, int height, Rectangle2 rect, TiffTagSet map) {
        super(bitsPerPixel, width, height, rect.deepClone(), map);

        // A pixel wider than three bytes, e.g. 32 bits, gives a stride of 4, and its fourth byte
        // is ignored.
        this.pixelStride = bitsPerPixel / 8;
    }

    @Override
    protected void decodeSegment(Object pixelBuffer, int[] loc, ByteBuffer2 memory, int memOffset, int memStride, int numPixels) {
        int[] buffer = TypeUtils.castTo(pixelBuffer, int[].class);
        int srcOffset = memOffset;

        int left = 0;
        int right = 255;

        for (int i = 0; i < numPixels; ++i) {
            int y = memory.getByte(srcOffset);
            int cb = memory.getByte(srcOffset + 1);
            int cr = memory.getByte(srcOffset + 2);

            // Masking keeps only the low 8 bits, so each value indexes 0..255 within a table
            // segment.
            y &= 0xFF;
            cb &= 0xFF;
            cr &= 0xFF;

            // RGB values before clamping. Added 16 bit left shift for
            // precision.
            int r = (this.lookupTable[y + 0] + this.lookupTable[cr + 768]) >> 16;
            // Each channel is the sum of fixed-point table terms shifted right by 16. For example,
            // Y=200 with Cb=Cr=128 yields r=g=b=200.
            int g = (this.lookupTable[y + 256] + this.lookupTable[cb + 1024] + this.lookupTable[cr + 1280]) >> 16;
            int b = (this.lookupTable[y + 512] + this.lookupTable[cb + 1536]) >> 16;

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

            // Alpha is fixed at 0xFF, and the write index loc[0] advances by one per pixel.
            buffer[loc[0]++] = 0xFF << 24 | r << 16 | g << 8 | b;

            srcOffset += pixelStride; // Jump to next pixel
        }
    }
}
