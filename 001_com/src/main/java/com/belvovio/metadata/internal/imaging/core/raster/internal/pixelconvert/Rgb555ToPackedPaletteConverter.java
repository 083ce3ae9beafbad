/*
 * Maps rows of two-byte 5-bit-per-channel pixels to palette indices packed several to a byte. Each
 * pixel is read little-endian and its three fields are scaled to 0-255. The fields are rebuilt as
 * an int with the alpha byte at 0xFF, and the inherited colorMatcher resolves that int to an
 * index. Indices are OR-ed into the currentData field at a shift that drops by destinationDepth
 * per pixel. The byte is flushed and cleared when full or at the row's last pixel.
 */
package com.belvovio.metadata.internal.imaging.core.raster.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.raster.internal.palette.ColorPalette2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

/**
 * Converts format <c>RgbToPackedPalette</c>.
 */
public class Rgb555ToPackedPaletteConverter extends PackedPaletteConverter {
    /**
     * Holds the partly filled destination byte; it is a field, so its contents survive between
     * pixels and calls until flushed.
     */
    private byte currentData;

    public Rgb555ToPackedPaletteConverter(int sourceFormat, int destinationFormat, int width,
                                          Brush sourcePalette, Rectangle2 area, Brush destinationPalette,
                                          int destinationDepth, ColorPalette2 palette, int searchRange) {
        super(sourceFormat, destinationFormat, width, sourcePalette, area.copy(), destinationPalette,
                destinationDepth, palette, searchRange);
    }

    @Override
    protected void convertPacked(byte[] source, int srcIndex, int srcRowBytes, int bytesPerLine,
                                 int rowsPerBlock, byte[] destination, int destIndex, int destRowBytes, int initialShift) {
        for (int line = 0; line < rowsPerBlock; line++) {
            int sIndex = srcIndex + (sourceLineSize * line);
            int dIndex = destIndex + (line * destRowBytes);
            // Every row starts at the caller's initialShift; after each flush the shift restarts
            // at startShift.
            int shift = initialShift;
            for (int column = 0; column < bytesPerLine; column++) {
                // The pixel offset is the column times the inherited rowBytes, not a fixed two
                // bytes.
                int sByteIndex = column * rowBytes;
                int pixel555 = (((int) (source[sIndex + sByteIndex])) & 0xff) | ((((int) (source[sIndex + sByteIndex + 1])) & 0xff) << 8);
                int blue = (int) (((pixel555 & 0x7c00) >> 10) * (255d / 31) + 0.5);
                int green = (int) (((pixel555 & 0x03E0) >> 5) * (255d / 31) + 0.5);
                int red = (int) ((pixel555 & 0x001F) * (255d / 31) + 0.5);
                // Places the bits 10-14 level in bits 16-23, the bits 5-9 level in bits 8-15 and
                // the bits 0-4 level in bits 0-7; a pixel with all fields at 31 becomes
                // 0xFFFFFFFF.
                int value = 0xFF000000 | (blue << 16) | (green << 8) | red;
                int pixelValue = colorMatcher.findIndex(value);
                // An index wider than indexMask allows is replaced by searchDepth so that it fits
                // the packed field.
                if (pixelValue > indexMask) {
                    pixelValue = searchDepth;
                }
                // Shifts the index into place; with depth 2 and shift 6, index 3 gives 0xC0, and
                // after the cast on the next line only the low eight bits remain.
                pixelValue = ((currentData & 0xff)) | (byte) ((pixelValue << shift) & 0xff);
                currentData = (byte) pixelValue;
                shift -= destinationDepth;
                // Writes the byte when the next index would not fit or the row is done, so the
                // last byte of a row may be only partly filled.
                if (shift < 0 || (column + 1) == bytesPerLine) {
                    shift = startShift;
                    destination[dIndex++] = currentData;
                    currentData = 0;
                }
            }
        }
    }
}
