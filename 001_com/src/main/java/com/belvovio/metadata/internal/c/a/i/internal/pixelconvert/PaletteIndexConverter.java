/*
 * Maps 16-bit pixels onto palette indices and packs several indices into each output byte.
 * initialize() decides once whether the source is 565 or 555, and convertPacked() dispatches to
 * the matching row packer; the two packers differ only in how they unpack the channels. Each pixel
 * is widened to opaque ARGB, matched with palette.getNearestColorIndex, and ORed into bitBuffer at
 * a shift that falls by bitsPerPixel per pixel.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

import com.belvovio.metadata.internal.thirdparty.vendor.imaging.BitUtils;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

/**
 * Converts 16 bits per pixel 555/565 colors to packed indices onto a palette.
 */
class PaletteIndexConverter extends ClipShape {
    /**
     * Collects indices for the output byte being filled. It is written out and zeroed whenever the
     * byte is full or a row ends, so it holds no bits between rows.
     */
    private byte bitBuffer;
    private boolean useAlternateTable = false;

    @Override
    protected void initialize() {
        super.initialize();
        // Must run before convertPacked, since the choice of packer reads this flag; any format
        // other than 565 takes the 555 path.
        useAlternateTable = BitUtils.areEqual(sourceFormat, BitUtils.getRgb565Format());
    }

    @Override
    protected void convertPacked(byte[] src, int srcOff, int srcExtent, int width, int height,
                     byte[] dst, int dstOff, int dstStride, int dstShift) {
        if (useAlternateTable) {
            packRgb565Row(src, srcOff, srcExtent, width, height, dst, dstOff, dstStride, dstShift);
        } else {
            packRgb555Row(src, srcOff, srcExtent, width, height, dst, dstOff, dstStride, dstShift);
        }
    }

    private void packRgb555Row(byte[] src, int srcOff, int srcExtent, int width, int height,
                               byte[] dst, int dstOff, int dstStride, int dstShift) {
        for (int y = 0; y < height; y++) {
            int srcRow = srcOff + y * sourceStride;
            int dstPos = y * dstStride + dstOff;
            // Only the first byte of a row starts at dstShift; every later byte starts at
            // firstShift.
            int shift = dstShift;

            for (int x = 0; x < width; x++) {
                int srcCol = x * bytesPerPixel;
                // The two source bytes are read low byte first. Each 5-bit channel is multiplied
                // by 8.2258… (255/31), so 31 becomes 255 and 0 stays 0, with 0.5 added for
                // rounding.
                int pixel = (src[srcRow + srcCol] & 0xFF) | ((src[srcRow + srcCol + 1] & 0xFF) << 8);

                // scale the 5-bit channels up to 8 bits
                int argb = 255 << 24
                        | ColorMath.toInt(8.225806451612904 * ((pixel & 0x7C00) >>> 10) + 0.5) << 16
                        | ColorMath.toInt(8.225806451612904 * ((pixel & 0x3E0) >>> 5) + 0.5) << 8
                        | ColorMath.toInt(8.225806451612904 * (pixel & 0x1F) + 0.5);
                int nearestIndex = palette.getNearestColorIndex(argb);
                // Indices past maxColorIndex fall back to defaultColorIndex.
                if (nearestIndex > maxColorIndex) {
                    nearestIndex = defaultColorIndex;
                }
                bitBuffer = (byte) (((bitBuffer & 0xFF) | ((byte) ((nearestIndex & 0xFF) << shift) & 0xFF)) & 0xFF);
                shift -= bitsPerPixel;
                // For example, with 4 bits per pixel and firstShift 4, the first index fills the
                // high nibble and the second the low nibble at shift 0. shift then drops to -4 and
                // the byte is flushed. The last pixel of a row also flushes, so each row ends on a
                // byte boundary even when its last byte is only partly filled.
                if (shift < 0 || x + 1 == width) {
                    shift = firstShift;

                    dst[dstPos++] = bitBuffer;
                    bitBuffer = 0;
                }
            }
        }
    }

    private void packRgb565Row(byte[] src, int srcOff, int srcExtent, int width, int height,
                               byte[] dst, int dstOff, int dstStride, int dstShift) {
        for (int y = 0; y < height; y++) {
            int srcRow = srcOff + y * sourceStride;
            int dstPos = y * dstStride + dstOff;
            int shift = dstShift;

            for (int x = 0; x < width; x++) {
                int srcCol = x * bytesPerPixel;
                // Here bits 11-15 and 0-4 hold the 5-bit channels and bits 5-10 hold the 6-bit
                // one. The 6-bit channel is scaled by 4.0476… (255/63), so 63 becomes 255.
                int pixel = (src[srcRow + srcCol] & 0xFF) | ((src[srcRow + srcCol + 1] & 0xFF) << 8);

                // scale the 5/6/5-bit channels up to 8 bits
                int argb = 255 << 24
                        | ColorMath.toInt(8.225806451612904 * ((pixel & 0xF800) >>> 11) + 0.5) << 16
                        | ColorMath.toInt(4.0476190476190474 * ((pixel & 0x7E0) >>> 5) + 0.5) << 8
                        | ColorMath.toInt(8.225806451612904 * (pixel & 0x1F) + 0.5);
                int nearestIndex = palette.getNearestColorIndex(argb);
                if (nearestIndex > maxColorIndex) {
                    nearestIndex = defaultColorIndex;
                }
                bitBuffer = (byte) (((bitBuffer & 0xFF) | ((byte) ((nearestIndex & 0xFF) << shift) & 0xFF)) & 0xFF);
                shift -= bitsPerPixel;
                if (shift < 0 || x + 1 == width) {
                    shift = firstShift;

                    dst[dstPos++] = bitBuffer;
                    bitBuffer = 0;
                }
            }
        }
    }
}
