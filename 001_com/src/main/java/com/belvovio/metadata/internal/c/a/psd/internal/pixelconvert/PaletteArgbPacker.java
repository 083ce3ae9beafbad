package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

// Reads three bytes per pixel, builds an opaque color with the first byte in bits 16-23,
// matches it against the palette and packs the palette index into the byte.
class PaletteArgbPacker extends PaletteBitPackerBase {
    private byte packBuffer;

    @Override
    protected void packRow(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstStride, int shift) {
        for (int y = 0; y < height; y++) {
            int srcIdx = srcOffset + srcStride * y;
            int dstIdx = y * dstStride + dstOffset;
            int bitsRemaining = shift;
            // Source pixels are three bytes apart, with no fourth byte to skip.
            int srcPos = srcIdx; // reset for each row
            for (int col = 0; col < width; col++) {
                // build opaque color (alpha=255) from 3 source bytes
                int b = src[srcPos++] & 0xFF;
                int g = src[srcPos++] & 0xFF;
                int r = src[srcPos++] & 0xFF;
                // Alpha is always 255. The first source byte lands in bits 16-23.
                int color = (0xFF << 24) | (b << 16) | (g << 8) | r;

                int idx = palette.getNearestColorIndex(color);
                if (idx > maxIndex) idx = fallbackIndex;

                // Indices fill a byte from its high bits down.
                packBuffer |= (byte) ((idx << bitsRemaining) & 0xFF);
                bitsRemaining -= bitsPerIndex;

                // Flush a full byte or the partial last byte of the row, so each row ends on a
                // byte boundary.
                if (bitsRemaining < 0 || col + 1 == width) {
                    bitsRemaining = resetShift;
                    dst[dstIdx++] = packBuffer;
                    packBuffer = 0;
                }
            }
        }
    }
}
