/*
 * Maps each 16-bit pixel to its nearest palette index and packs several indices into each output
 * byte. initialize selects 5-6-5 decoding when the source format equals RGB565, and 5-5-5
 * otherwise. packRow then sends each call to the matching routine. Both routines expand each
 * channel to 8 bits, ask the palette for the nearest index, and shift that index into pendingByte.
 * pendingByte carries a partly filled byte from pixel to pixel and is flushed when full or at the
 * end of each row.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.psd.PixelFormat;
import com.belvovio.metadata.internal.c.a.psd.internal.annotation.ByteRounder;

class Rgb16IndexedConverter extends PaletteBitPackerBase {
    /**
     * Collects packed indices until the byte is full or the row ends. It is reset to 0 after every
     * write to dst.
     */
    private byte pendingByte;
    /**
     * Set in initialize. True selects the 5-6-5 bit layout.
     */
    private boolean useAlternateLookup = false;

    @Override
    protected void initialize() {
        // Base initialization runs before the format test below, which reads sourcePixelFormat.
        super.initialize();

        useAlternateLookup = PixelFormat.isEqual(sourcePixelFormat, PixelFormat.getRgb565());
    }

    @Override
    protected void packRow(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst,
                           int dstOffset, int dstStride, int dstBitsCount) {
        if (useAlternateLookup) {
            convertRgb565ToIndexed(src, srcOffset, srcStride, width, height, dst, dstOffset, dstStride, dstBitsCount);
        } else {
            convertRgb555ToIndexed(src, srcOffset, srcStride, width, height, dst, dstOffset, dstStride, dstBitsCount);
        }
    }

    private void convertRgb555ToIndexed(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst,
                                        int dstOffset, int dstStride, int dstBitsCount) {
        for (int srcY = 0; srcY < height; ++srcY) {
            int p = srcOffset + srcY * rowStride;
            int q = srcY * dstStride + dstOffset;
            // r is the left shift for the next index. It starts at dstBitsCount on every row and
            // drops by bitsPerIndex per pixel.
            int r = dstBitsCount;
            for (int k = 0; k < width; k++) {
                // Each pixel is little-endian, with the low byte first, and starts bytesPerPixel
                // times k bytes into the row.
                int rgb555 = (src[p + k * bytesPerPixel] & 0xFF | (src[p + k * bytesPerPixel + 1] & 0xFF) << 8);
                int a = 0xFF;
                // Red is bits 10-14, green 5-9 and blue 0-4. Each field is scaled by 255/31 and
                // has 0.5 added before ByteRounder.toInt; for example, field 31 gives 255.5. Alpha
                // is fixed at 0xFF in the top byte.
                int rgbValue = (a << 24)
                        | (ByteRounder.toInt((double) ((rgb555 & 0x7C00) >>> 10) * (255.0D / 31.0D) + 0.5D) << 16)
                        | (ByteRounder.toInt((double) ((rgb555 & 0x03E0) >>> 5) * (255.0D / 31.0D) + 0.5D) << 8)
                        | (ByteRounder.toInt((double) (rgb555 & 0x001F) * (255.0D / 31.0D) + 0.5D));
                int colorIndex = this.palette.getNearestColorIndex(rgbValue);
                // Palette indices above maxIndex are replaced by defaultIndex.
                if (colorIndex > this.maxIndex) {
                    colorIndex = defaultIndex;
                }

                // Palette indices are packed into each byte starting from the high bits.
                this.pendingByte = (byte) (this.pendingByte & 0xFF | (byte) (colorIndex << r) & 0xFF);

                // Example with bitsPerIndex 4 and dstBitsCount 4: the first index shifts by 4 and
                // the second by 0. Then r drops to -4, so the byte is written and r restarts at
                // resetShift. On an odd-width row the last half-filled byte is flushed by the k +
                // 1 == width test.
                r -= bitsPerIndex;
                if (r < 0 || k + 1 == width) {
                    r = this.resetShift;
                    dst[q++] = this.pendingByte;
                    this.pendingByte = 0;
                }
            }
        }
    }

    private void convertRgb565ToIndexed(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst,
                                        int dstOffset, int dstStride, int dstBitsCount) {
        for (int srcY = 0; srcY < height; ++srcY) {
            int p = srcOffset + srcY * rowStride;
            int q = srcY * dstStride + dstOffset;
            int r = dstBitsCount;
            for (int k = 0; k < width; k++) {
                // Same flow as the 5-5-5 routine, but red is bits 11-15 and green is six bits
                // (mask 0x07E0) scaled by 255/63.
                int rgb565 = (src[p + k * bytesPerPixel] & 0xFF | (src[p + k * bytesPerPixel + 1] & 0xFF) << 8);
                int a = 0xFF;
                int rgbValue = (a << 24)
                        | (ByteRounder.toInt((double) ((rgb565 & 0xF800) >>> 11) * (255.0D / 31.0D) + 0.5D) << 16)
                        | (ByteRounder.toInt((double) ((rgb565 & 0x07E0) >>> 5) * (255.0D / 63.0D) + 0.5D) << 8)
                        | (ByteRounder.toInt((double) (rgb565 & 0x001F) * (255.0D / 31.0D) + 0.5D));
                int colorIndex = this.palette.getNearestColorIndex(rgbValue);
                if (colorIndex > this.maxIndex) {
                    colorIndex = defaultIndex;
                }

                // Palette indices are packed into each byte starting from the high bits.
                this.pendingByte = (byte) (this.pendingByte & 0xFF | (byte) (colorIndex << r) & 0xFF);

                r -= bitsPerIndex;
                if (r < 0 || k + 1 == width) {
                    r = this.resetShift;
                    dst[q++] = this.pendingByte;
                    this.pendingByte = 0;
                }
            }
        }
    }
}
