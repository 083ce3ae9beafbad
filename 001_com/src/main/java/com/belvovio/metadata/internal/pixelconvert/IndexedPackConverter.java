/*
 * Maps 3-byte pixels to palette indexes and packs several indexes into each target byte, filling
 * bits from the high end down. The inherited palette, indexMask, option, destinationBitsPerPixel,
 * padBits and rowBytes control the lookup, the replacement for indexes above indexMask, the bits
 * per index, the restart shift and the source step per pixel. The partly filled byte lives in the
 * bitBuffer field between pixels.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Brush;
import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.palette.ColorPalette2;

public class IndexedPackConverter extends PackedPaletteConverter {
    /**
     * Cleared after each flush; since the last column of a row always flushes, it is zero when a
     * row ends.
     */
    private byte bitBuffer;

    public IndexedPackConverter(int sourcePixelFormat, int targetPixelFormat,
                                int lineSize,
                                Brush sourcePalette,
                                Rectangle2 rectangle,
                                Brush targetPalette,
                                int indexMask,
                                ColorPalette2 palette,
                                int padBits) {
        super(sourcePixelFormat, targetPixelFormat, lineSize, sourcePalette, rectangle.copy(), targetPalette, indexMask, palette, padBits);
    }

    @Override
    protected void convertPacked(byte[] source, int sourceStart, int sourceStride, int width, int height,
                                 byte[] target, int targetStart, int targetStride, int pad) {
        for (int row = 0; row < height; ++row) {
            int srcIndex = sourceStart + row * sourceLineSize;
            int dstIndex = row * targetStride + targetStart;

            // The first byte of a row starts at the shift given by the pad argument; later bytes
            // restart at the padBits field.
            int bitsLeft = pad;
            for (int col = 0; col < width; ++col) {
                int srcIndexOffset = srcIndex;
                byte b = source[srcIndexOffset++];
                byte g = source[srcIndexOffset++];
                // Builds an ARGB int with alpha 0xFF, taking the third byte as red, the second as
                // green and the first as blue.
                int pixel = 0xFF000000 | ((source[srcIndexOffset] << 16) & 0xFF0000) | ((g << 8) & 0xFF00) | (b & 0xFF);
                int palIndex = palette.getColorIndex(pixel);
                if (palIndex > indexMask) {
                    palIndex = option;
                }
                bitBuffer = (byte) (((bitBuffer & 0xff) | ((palIndex << bitsLeft))) & 0xFF);
                bitsLeft -= destinationBitsPerPixel;
                // With 1 bit per index and a restart shift of 7, indexes land at bits 7 down to 0
                // and the eighth leaves bitsLeft at -1, which writes the byte; a shorter last
                // group of a row is written as it stands.
                if (bitsLeft < 0 || (col + 1 == width)) {
                    bitsLeft = padBits;
                    target[dstIndex++] = bitBuffer;
                    bitBuffer = 0;
                }
                // Steps by rowBytes per pixel rather than by a fixed three.
                srcIndex += rowBytes;
            }
        }
    }
}
