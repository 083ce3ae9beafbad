/*
 * Maps 16-bit pixels to palette indices and packs the indices into bytes, several to a byte when
 * an index is narrower than 8 bits. onInitialized picks the 565 or 555 bit layout once from
 * pixelFormat, and packIndexedRows then routes each call to the matching loop. Both loops expand
 * each pixel to an opaque 32-bit color and ask palette2 for the nearest entry. They then shift the
 * index into pendingByte, which is flushed to dst when the byte is full or the row ends. Source
 * rows step by lineSize and destination rows by dstY.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorType;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

class IndexedPaletteEncoder extends PaletteBitPackerBase {
    /**
     * Bits gathered so far for the output byte in progress; each row ends with a flush, which sets
     * it back to zero.
     */
    private byte pendingByte;
    /**
     * Set in onInitialized and read by packIndexedRows, so initialization has to run before
     * packing for the 565 layout to be used.
     */
    private boolean use565Path = false;

    @Override
    protected void onInitialized() {
        super.onInitialized();
        this.use565Path = ColorType.isEqual(pixelFormat, ColorType.getRgb565());
    }

    @Override
    protected void packIndexedRows(byte[] src, int srcX, int srcY, int width, int height, byte[] dst,
                                   int dstX, int dstY, int startShift) {
        if (use565Path) {
            packRgb565(src, srcX, srcY, width, height, dst, dstX, dstY, startShift);
        }
        else {
            packRgb555(src, srcX, srcY, width, height, dst, dstX, dstY, startShift);
        }
    }

    private void packRgb555(byte[] src, int srcX, int srcY, int width, int height, byte[] dst,
                            int dstX, int dstY, int startShift) {
        for (int line = 0; line < height; line++) {
            int srcIndex = srcX + lineSize * line;
            int dstIndex = dstX + dstY * line;
            int shift = startShift;
            for (int i = 0; i < width; i++) {
                // The source step per pixel is bytesPerRow bytes.
                int index = i * bytesPerRow;
                int bwPixelPacked = (src[srcIndex + index] & 0xFF) | (src[srcIndex + index + 1] & 0xFF) << 8;
                // Two source bytes form a little-endian 16-bit value with red in bits 10-14, green
                // in 5-9 and blue in 0-4. Each 5-bit field is scaled by 255/31 with 0.5 added for
                // rounding, so 31 maps to about 255 and 16 to about 131.6 before rounding.
                int red = TypeConverter.toInt32(255 * ((bwPixelPacked & 0x7C00) >>> 10) / 31d + 0.5);
                int green = TypeConverter.toInt32(255 * ((bwPixelPacked & 0x3E0) >>> 5) / 31d + 0.5);
                int blue = TypeConverter.toInt32(255 * (bwPixelPacked & 0x1F) / 31d + 0.5);

                int pixel = 0xFF << 24 | red << 16 | green << 8 | blue;
                int pixelIndex = palette2.getNearestColorIndex(pixel);

                // An index above indexMask cannot fit in the packed field, so indexCount is
                // written in its place.
                if (pixelIndex > indexMask) {
                    pixelIndex = indexCount;
                }

                // Accumulates several pixels in one byte if pixel bit size is less than 8
                pendingByte = (byte)(pendingByte & 0xFF | (byte)(pixelIndex << shift) & 0xFF);
                // Example with srcBitsPerPixel 4 and startShift and initialShift both 4: the first
                // pixel fills the high nibble and shift drops to 0. The second fills the low
                // nibble, shift goes to -4 and the byte is flushed. With width 3, the end-of-row
                // test flushes the third pixel alone, leaving its low nibble zero.
                shift -= srcBitsPerPixel;
                if (shift < 0 || i + 1 == width) {
                    shift = initialShift;
                    dst[dstIndex++] = pendingByte;
                    pendingByte = 0;
                }
            }
        }
    }

    private void packRgb565(byte[] src, int srcX, int srcY, int width, int height, byte[] dst,
                            int dstX, int dstY, int startShift) {
        for (int line = 0; line < height; line++) {
            int srcIndex = srcX + lineSize * line;
            int dstIndex = dstX + dstY * line;
            int shift = startShift;
            for (int i = 0; i < width; i++) {
                int index = i * bytesPerRow;
                int bwPixelPacked = (src[srcIndex + index] & 0xFF) | (src[srcIndex + index + 1] & 0xFF) << 8;
                // Same as the 555 path, except red takes bits 11-15 and green has six bits (5-10),
                // scaled by 255/63 so 63 maps to about 255.
                int red = TypeConverter.toInt32(255 * ((bwPixelPacked & 0xF800) >>> 11) / 31d + 0.5);
                int green = TypeConverter.toInt32(255 * ((bwPixelPacked & 0x7E0) >> 5) / 63d + 0.5);
                int blue = TypeConverter.toInt32(255 * (bwPixelPacked & 0x1F) / 31d + 0.5);

                int pixel = 0xFF << 24 | red << 16 | green << 8 | blue;
                int pixelIndex = palette2.getNearestColorIndex(pixel);

                if (pixelIndex > indexMask) {
                    pixelIndex = indexCount;
                }

                // Accumulates several pixels in one byte if pixel bit size is less than 8
                pendingByte = (byte)(pendingByte & 0xFF | (byte)(pixelIndex << shift) & 0xFF);
                shift -= srcBitsPerPixel;
                if (shift < 0 || i + 1 == width) {
                    shift = initialShift;
                    dst[dstIndex++] = pendingByte;
                    pendingByte = 0;
                }
            }
        }
    }
}
