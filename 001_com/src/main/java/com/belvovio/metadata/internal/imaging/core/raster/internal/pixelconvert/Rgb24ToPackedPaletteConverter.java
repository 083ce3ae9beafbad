/*
 * Maps rows of three-byte pixels to palette indices packed several to a byte. Each pixel's bytes
 * are assembled into an int with the alpha byte set to 0xFF, and the inherited colorMatcher
 * resolves that int to an index. The index is OR-ed into the currentData accumulator at a bit
 * offset that falls by destinationDepth per pixel. The accumulator is written out and cleared when
 * no room is left or the row ends, so it is zero after every row that has at least one pixel.
 */
package com.belvovio.metadata.internal.imaging.core.raster.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.raster.internal.palette.ColorPalette2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

/**
 * Converts format <c>RgbToPackedPalette</c>.
 */
public class Rgb24ToPackedPaletteConverter extends PackedPaletteConverter {
    /**
     * Holds the indices packed so far for the destination byte being built; it is a field, so it
     * persists between pixels and between calls.
     */
    private byte currentData;

    public Rgb24ToPackedPaletteConverter(int sourceFormat, int destinationFormat, int width,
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
            // Each row restarts at the caller's initialShift, so a row can begin partway through a
            // byte; later bytes in the row restart at startShift.
            int shift = initialShift;
            int sBuffer = sIndex;
            for (int column = 0; column < bytesPerLine; column++) {
                int blue = source[sBuffer++];
                int green = source[sBuffer++];
                int red = source[sBuffer++];
                // The & 255 masks undo Java's sign extension of bytes; for example, source bytes
                // 0x10, 0x20, 0x30 give 0xFF102030.
                int value = 0xFF000000 | ((blue & 255) << 16) | ((green & 255) << 8) | (red & 255);
                int pixelValue = colorMatcher.findIndex(value);
                // An index above indexMask would not fit in a destinationDepth-bit field, so it is
                // replaced by searchDepth.
                if (pixelValue > indexMask) {
                    pixelValue = searchDepth;
                }
                // With destinationDepth 4 and shift 4, index 5 gives 0x50; the next pixel, at
                // shift 0 with index 3, makes it 0x53.
                pixelValue = ((currentData & 0xff)) | (byte) ((pixelValue << shift) & 0xff);
                currentData = (byte) pixelValue;
                shift -= destinationDepth;
                // This flushes when another index would not fit or the row ends, so a short last
                // byte keeps its unused low bits zero.
                if (shift < 0 || (column + 1) == bytesPerLine) {
                    shift = startShift;
                    destination[dIndex++] = currentData;
                    currentData = 0;
                }
            }
        }
    }
}
