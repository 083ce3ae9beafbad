/*
 * Maps each three-byte pixel, with alpha forced to 255, to its nearest palette index. It packs the
 * indexes into bytes from the highest bits down, using the shift and geometry prepared by
 * IndexedPackerBase.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

class Rgb24ToIndexedPacked extends IndexedPackerBase {
    private byte packedByte;

    @Override
    protected void convertPacked(byte[] data, int xOffset, int bitXOffset, int width, int height, byte[] result, int resultOffset, int strideInElement, int initialPixeldShift) {
        for (int y = 0; y < height; y++) {
            int lineOffset = xOffset + (y * sourceLineSize);
            int index = resultOffset + (y * strideInElement);
            int shiftFactor = initialPixeldShift;
            // Source pixels are read three bytes apart, whatever bytesPerPixel holds.
            int i = lineOffset;
            for (int x = 0; x < width; x++) {
                byte r = data[i++];
                byte g = data[i++];
                byte b = data[i++];
                int color = 0xff000000 | ((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff);
                int pixelIndex = palette.getNearestColorIndex(color);
                // indexes beyond the packable range fall back to paletteEntryCount
                pixelIndex = pixelIndex > maxIndex ? (paletteEntryCount) : pixelIndex;
                // Pack the bits
                packedByte = (byte)(packedByte | (byte)(pixelIndex << shiftFactor));
                shiftFactor -= destBitsPerPixel;
                // A row that ends partway through a byte still stores that byte, with zeros in the
                // unfilled low slots, so every row begins a fresh byte.
                if ((shiftFactor < 0) || ((x + 1) == width)) {
                    shiftFactor = resetShift;
                    result[index++] = packedByte;
                    packedByte = 0;
                }
            }
        }
    }
}
