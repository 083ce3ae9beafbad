package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * Palette index packer for paletted output with variable bits per pixel (indexed color images).
 * Routes up to 3-channel samples through the color mapper to pick nearest palette entry.
 */
class PaletteIndexPacker extends PaletteConverterBase {
    /**
     * Byte which holds the partially packed pixels.
     */
    private byte supplementByte;

    @Override
    protected void convertRowAt(byte[] source, int offset, int stride, int width, int height, byte[] intermediate, int intermediateStride, int extractStride, int initialShift) {
        // Several indices are packed into each byte, starting at initialShift, with the most
        // significant bits first.
        for (int y = 0; y < height; y++) {
            int sourceIndex = offset + rowStride * y;
            int intermediateRowOffset = y * extractStride + intermediateStride;
            int currentShift = initialShift;

            // The source advances by the rowBytes field for each pixel, and only the first 3 bytes
            // of each pixel are read, in B, G, R order.
            for (int x = 0, sourceIndex2 = sourceIndex; x < width; x++, sourceIndex2 += this.rowBytes) {
                int p = sourceIndex2;
                byte blue = source[p++];
                byte green = source[p++];
                byte red = source[p];
                // The color is built as opaque ARGB so the color mapper can look it up.
                int color = 0xFF000000 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
                int colorIndex = this.colorMapper.getNearestColorIndex(color);
                // An index that needs more bits than bitsPerPixel would spill into neighbouring
                // pixels, so it is replaced with fallbackIndex.
                if (colorIndex > this.mask) {
                    colorIndex = this.fallbackIndex;
                }
                // shift color index to the right position and add it to the pending byte
                this.supplementByte |= (byte) (colorIndex << currentShift) & 0xFF;
                currentShift -= this.bitsPerPixel;
                // The byte is flushed when it is full or when the row ends. Rows always end on a
                // byte boundary, and a partial last byte keeps zeros in its unused low bits.
                if (currentShift < 0 || x + 1 == width) {
                    currentShift = this.byteStartShift;
                    intermediate[intermediateRowOffset++] = this.supplementByte; // add the packed byte to the output
                    this.supplementByte = 0;
                }
            }
        }
    }
}
