/*
 * Maps each four-byte source pixel to its nearest palette index and packs the indexes into output
 * bytes, filling each byte from its highest bits down. The starting shift comes from
 * IndexedPackerBase.convertLine, and onInitialized there sets palette, maxIndex, resetShift and
 * bytesPerPixel.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

/**
 * Converts from Rgba32 to Indexed and packs the pixel data
 */
class Argb32ToIndexedPacked extends IndexedPackerBase {
    /**
     * Collects indexes between stores. It is zeroed after each stored byte, and the last pixel of
     * a row always stores, so each row starts from zero.
     */
    private byte packedByte;

    @Override
    protected void convertPacked(byte[] data, int xOffset, int bitXOffset, int width, int height, byte[] result, int resultOffset, int strideInElement, int initialPixeldShift) {
        for (int y = 0; y < height; y++) {
            int lineOffset = xOffset + (y * sourceLineSize);
            int index = resultOffset + (y * strideInElement);
            int shiftFactor = initialPixeldShift;
            for (int x = 0; x < width; x++) {
                int i = lineOffset + (x * bytesPerPixel);
                byte b = data[i++];
                byte g = data[i++];
                byte r = data[i++];
                byte a = data[i];
                // The bytes are read in b, g, r, a order and rebuilt as one ARGB int for the
                // palette lookup.
                int color = ((a & 0xff) << 24) | ((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff);
                int pixelIndex = palette.getNearestColorIndex(color);
                // indexes beyond the packable range fall back to paletteEntryCount
                pixelIndex = pixelIndex > maxIndex ? paletteEntryCount : pixelIndex;
                // Pack the bits
                packedByte = (byte)(packedByte | (byte)(pixelIndex << shiftFactor));
                shiftFactor -= destBitsPerPixel;
                // Example with 4-bit indexes: index 3 at shift 4 and then index 10 at shift 0
                // build 0x3A. The shift then drops to -4, so the byte is stored.
                if ((shiftFactor < 0) || ((x + 1) == width)) {
                    shiftFactor = resetShift;
                    result[index++] = packedByte;
                    packedByte = 0;
                }
            }
        }

    }
}
