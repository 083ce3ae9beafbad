package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PixelFormat;

/**
 * Quantizes 16-bit RGB pixels, in 5-5-5 or 5-6-5 layout, to palette indices through the inherited
 * color mapper, and packs several indices into each output byte. initialize() must run first so
 * that isRgb565 matches the pixel format; convertRowAt then picks the decoder. Each decoder
 * expands the channels to 8 bits, finds the nearest palette entry and shifts its index into
 * pendingByte. The byte is written whenever it fills or the row ends.
 */
class Rgb16IndexedEncoder extends PaletteConverterBase {
    /**
     * Holds the indices already packed into the current output byte. It is written and reset to 0
     * at each byte boundary and at the end of every row, so no bits carry into the next row.
     */
    private byte pendingByte;
    private boolean isRgb565 = false;

    Rgb16IndexedEncoder() {
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PaletteConverterBase, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PixelConverter
    protected void initialize() {
        super.initialize();
        // Any format other than the 5-6-5 one is decoded as 5-5-5.
        this.isRgb565 = PixelFormat.op_Equality(this.pixelFormat, PixelFormat.getRgb16Bpp565());
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PaletteConverterBase
    protected void convertRowAt(byte[] srcRows, int srcByteOffset, int width, int width2, int height, byte[] dstRows, int dstByteOffset, int rowStride, int shift) {
        if (this.isRgb565) {
            encodeRgb565Indexed(srcRows, srcByteOffset, width, width2, height, dstRows, dstByteOffset, rowStride, shift);
        } else {
            encodeRgb555Indexed(srcRows, srcByteOffset, width, width2, height, dstRows, dstByteOffset, rowStride, shift);
        }
    }

    private void encodeRgb555Indexed(byte[] srcRows, int srcByteOffset, int width, int width2, int height, byte[] dstRows, int dstByteOffset, int rowStride, int currentShift) {
        for (int y = 0; y < height; y++) {
            int srcOffset = srcByteOffset + (srcStride * y);
            int dstOffset = (y * rowStride) + dstByteOffset;
            // The first byte of every row starts at currentShift, while later bytes of the row
            // restart at initialShift.
            int shift = currentShift;
            for (int x = 0; x < width2; x++) {
                int index = x * rowBytes;
                // The two source bytes at x times rowBytes form a little-endian 16-bit value.
                int rgb16 = (srcRows[srcOffset + index] & 255) | (((srcRows[srcOffset + index + 1] & 255) & 255) << 8);
                // Red is bits 10-14, green bits 5-9 and blue bits 0-4. Each is scaled by 255/31,
                // so a field of 16 becomes 131.6 + 0.5, giving 132. Alpha is set to 0xFF.
                int rgb = 0xff000000 | (ValueConverter.doubleToInt((8.225806451612904d * ((double) ((rgb16 & 31744) >>> 10))) + 0.5d) << 16) | (ValueConverter.doubleToInt((8.225806451612904d * ((double) ((rgb16 & 992) >>> 5))) + 0.5d) << 8) | ValueConverter.doubleToInt((8.225806451612904d * ((double) (rgb16 & 31))) + 0.5d);
                int index2 = this.colorMapper.getNearestColorIndex(rgb);
                // An index above mask would not fit in its bit field, so fallbackIndex is used
                // instead.
                if (index2 > mask) {
                    index2 = fallbackIndex;
                }
                // pack several palette indices into one byte, high bits first
                this.pendingByte = (byte) ((byte) ((index2 << shift) & 255) | (this.pendingByte & 255));
                shift -= bitsPerPixel;
                // Example with bitsPerPixel 4 and initialShift 4: index 3 and then index 5 give
                // 0x30 and then 0x35. The shift falls to -4, so 0x35 is written.
                if (shift < 0 || x + 1 == width2) {
                    shift = initialShift;
                    dstRows[dstOffset] = this.pendingByte;
                    dstOffset++;
                    this.pendingByte = 0;
                }
            }
        }
    }

    private void encodeRgb565Indexed(byte[] srcRows, int srcByteOffset, int width, int width2, int height, byte[] dstRows, int dstByteOffset, int rowStride, int currentShift) {
        for (int y = 0; y < height; y++) {
            int srcOffset = srcByteOffset + (srcStride * y);
            int dstOffset = (y * rowStride) + dstByteOffset;
            int shift = currentShift;
            for (int x = 0; x < width2; x++) {
                int index = x * rowBytes;
                int rgb16 = (srcRows[srcOffset + index] & 255) | ((srcRows[srcOffset + index + 1] & 255) << 8);
                // Here red is bits 11-15, and green has 6 bits scaled by 255/63, so a green field
                // of 32 gives 129.5 + 0.5, which becomes 130.
                int rgb = 0xff000000 | (ValueConverter.doubleToInt((8.225806451612904d * ((double) ((rgb16 & 63488) >>> 11))) + 0.5d) << 16) | (ValueConverter.doubleToInt((4.0476190476190474d * ((double) ((rgb16 & 2016) >>> 5))) + 0.5d) << 8) | ValueConverter.doubleToInt((8.225806451612904d * ((double) (rgb16 & 31))) + 0.5d);
                int index2 = this.colorMapper.getNearestColorIndex(rgb);
                if (index2 > mask) {
                    index2 = fallbackIndex;
                }
                this.pendingByte = (byte) ((byte) ((index2 << shift) & 255) | (this.pendingByte & 255));
                shift -= bitsPerPixel;
                if (shift < 0 || x + 1 == width2) {
                    shift = initialShift;
                    dstRows[dstOffset] = this.pendingByte;
                    dstOffset++;
                    this.pendingByte = 0;
                }
            }
        }
    }
}
