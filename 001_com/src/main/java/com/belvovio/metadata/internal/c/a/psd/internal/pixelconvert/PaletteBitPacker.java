/*
 * The fourth byte goes into bits 24-31 of the color, and the third, second and first bytes into
 * 16-23, 8-15 and 0-7. PaletteMatcher returns the nearest index, which is ORed into packBuffer at
 * the current shift.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

// Converts pixels to palette indices, packing several indices per byte, most significant bits first.
class PaletteBitPacker extends PaletteBitPackerBase {
    private byte packBuffer;

    @Override
    protected void packRow(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstStride, int shift) {
        for (int y = 0; y < height; y++) {
            int srcIdx = srcOffset + srcStride * y;
            int dstIdx = y * dstStride + dstOffset;
            int bitsRemaining = shift;
            for (int col = 0; col < width; col++) {
                // Pixels are bytesPerPixel apart, which init sets to bitsPerPixel / 8.
                int srcPos = col * bytesPerPixel + srcIdx;
                // read B, G, R and use the fourth byte as alpha
                byte b = src[srcPos++];
                byte g = src[srcPos++];
                byte r = src[srcPos++];
                int color = ((src[srcPos + 0] & 0xFF) << 24)
                        | ((r & 0xFF) << 16)
                        | ((g & 0xFF) << 8)
                        | (b & 0xFF);
                int idx = palette.getNearestColorIndex(color);
                // An index too wide for bitsPerIndex bits is replaced by fallbackIndex.
                if (idx > maxIndex) idx = fallbackIndex;
                packBuffer |= (byte) ((idx << bitsRemaining) & 0xFF);
                bitsRemaining -= bitsPerIndex;
                // With 4-bit indices and a start shift of 4, the first index fills bits 4-7 and
                // the second bits 0-3. The shift then drops to -4, so the byte is flushed and the
                // shift resets to 4. The row-end test flushes a partly filled byte.
                if (bitsRemaining < 0 || col + 1 == width) {
                    bitsRemaining = resetShift;
                    dst[dstIdx++] = packBuffer;
                    packBuffer = 0;
                }
            }
        }
    }
}
